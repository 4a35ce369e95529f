package javax.microedition.lcdui;

import cip.g3.display.Rect;
import cip.midp.ui.DisplayAccessor;

/**
 * Gives the MIDlet host access to a Display: the size of its window in the current display mode,
 * showing, hiding and closing it.
 */
class GameCanvasDisplayBridge implements DisplayAccessor {

	final Display display;

	GameCanvasDisplayBridge( Display display ) {
		this.display = display;
	}

	private Rect getRect() {
		Displayable d = display.getCurrent();
		return display.getDisplayRect( d != null ? d.getData().displayMode : 0 );
	}

	@Override
	public int getScreenWidth() {
		return getRect().getWidth();
	}

	@Override
	public int getScreenHeight() {
		return getRect().getHeight();
	}

	@Override
	public void resume() {
		display.showDisplay();
	}

	@Override
	public void suspend() {
		display.hideDisplay();
	}

	@Override
	public void closeAll() {
		display.closeDisplay();
	}
}

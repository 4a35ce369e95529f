package javax.microedition.lcdui;

import cip.midp.ui.DisplayControl;

/**
 * Receives the display calls queued by the proxy and runs each one through the matching *Impl
 * method of the display: setIndex carries the backlight flash duration.
 */
class DisplayBridge implements DisplayControl {

	final Display display;

	DisplayBridge( Display display ) {
		this.display = display;
	}

	@Override
	public void callSerially( Runnable r ) {
		display.callSeriallyImpl( r );
	}

	@Override
	public void setIndex( int duration ) {
		display.flashBacklightImpl( duration );
	}

	@Override
	public void setCurrent( Displayable d ) {
		display.setCurrentImpl( d );
	}

	@Override
	public void showAlert( Alert alert, Displayable nextDisplayable ) {
		display.setCurrentImpl( alert, nextDisplayable );
	}

	@Override
	public void showItem( Item item ) {
		display.setCurrentItemImpl( item );
	}
}

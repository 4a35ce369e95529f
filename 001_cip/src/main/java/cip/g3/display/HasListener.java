/*
 * A widget that takes pointer input through its own Pen endpoint (created for ENDPOINT_TYPE with a
 * WidgetSink). Container hands touches to the pen of the touched widget.
 */
package cip.g3.display;

import cip.system.MessageFamily;

public interface HasListener extends Painter
{
	MessageFamily ENDPOINT_TYPE = TouchListener.family;

	/**
	 * The widget's pen, or null while it has none.
	 */
	Pen getListener();

	void pointerPressed(int button, Point disp);

	void pointerDragged(int button, Point disp);

	void pointerReleased(Point disp);

	void pointerExited();

	@Override
	default Pen getPen()
	{
		return getListener();
	}
}

/*
 * Receives forwarded pointer events; ControlWidget also takes endpoints from its queue manager.
 */
package cip.g3.display;

import cip.comp.QueueOwner;

public interface PointerListener extends QueueOwner
{
	public void onPress( Point disp );
	public void onDrag( Point disp );
	public void onRelease( Point disp );
	public void onExit();
}

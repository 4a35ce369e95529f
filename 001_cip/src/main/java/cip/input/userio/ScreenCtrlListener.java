/*
 * Listener for screen-control key actions, with the family constant that receivers match incoming
 * messages against.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ScreenCtrlListener extends SystemListener
{
	void onScreenCtrlKey(KeyAction evt);
	
	final static MessageFamily family = new ScreenCtrlFamily();
}

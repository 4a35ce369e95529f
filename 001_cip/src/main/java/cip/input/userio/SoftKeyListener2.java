/*
 * Listener for soft-key actions identified by an int event id; family3 tags their messages.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface SoftKeyListener2 extends SystemListener
{
	final static MessageFamily family3 = new SoftKeyFamily2();

	void onSoftKey(int eventId, KeyAction evt);
}

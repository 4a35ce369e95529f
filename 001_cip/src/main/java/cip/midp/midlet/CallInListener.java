package cip.midp.midlet;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Listener for calls in to the MIDlet's lifecycle controller.
 */
public interface CallInListener extends SystemListener
{
	public static final MessageFamily family = new MidletControlFactory();


	void startApp();
	void pauseApp();
	void destroyApp();
	void platformRequest(String parameter);

}

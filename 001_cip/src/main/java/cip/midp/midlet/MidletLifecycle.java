package cip.midp.midlet;

/**
 * MIDlet Lifecycle Component
 */
public interface MidletLifecycle
{

	/**
	 * Call MIDlet startApp() method
	 */
	void startApp();


	/**
	 * Call MIDlet pauseApp() method
	 */
	void pauseApp();


	/**
	 * Release the MIDlet's display, proxies and context
	 */
	void dispose();


	/**
	 * Call MIDlet getState() method
	 *
	 * @return int
	 * 		  The Midlet State
	 */
	int getState();


	/**
	 * Call MIDlet destroyApp() method
	 *
	 * @param unconditional
	 *			  Whether the MIDlet must end
	 */
	void destroyApp(boolean unconditional);
}

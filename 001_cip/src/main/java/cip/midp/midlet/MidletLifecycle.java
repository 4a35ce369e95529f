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
	 * Call MIDlet setActive() method
	 *
	 * @param active
	 *			  Is the Midlet Active
	 */
	void setActive(boolean active);


	/**
	 * Call MIDlet getState() method
	 *
	 * @return int
	 * 		  The Midlet State
	 */
	int getState();


	/**
	 * Call MIDlet destroyApp() method
	 */
	void destroyApp();
}

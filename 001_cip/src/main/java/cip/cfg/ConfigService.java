/*
 * Declares the operations of the config service. ConfigClient turns these calls into messages, and
 * ConfigMessageSink turns the messages back into calls.
 */
package cip.cfg;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * family4 is implicitly public static final, so one shared instance exists. Client and sink both
 * compare its id to route messages.
 */
public interface ConfigService extends SystemListener
{
	/**
	 * My 'Config' MessageFamily instance
	 */
	MessageFamily family4 = new ConfigMessageFamily();

	/**
	 * Starts the service.
	 */
	void startService();

	/**
	 * Stops the service.
	 */
	void stopService();
	
	/**
	 * Pause the service.
	 */
	void pauseService();
		
	/**
	 * Resume the service.
	 */
	void resumeService();
	
	/**
	 * Save configuration data.
	 */
	void saveConfig();
	
	/**
	 * Load configuration data.
	 */
	void loadConfig();

	/**
	 * Lookup the configuration object and check the desired value.
	 *
	 * @param key the key of the query
	 * @return the value for the key; the client returns -1 if the answer could not be awaited
	 */
	int queryValue(int key);

}

package cip.pool;

/**
 * This class allows for the repeated entrance of an "arbiter" function
 * to allow only one thread to execute as a "one-time" operation
 * unless the flag is re-armed.
 */
public final class OneTimeFlag {
	private volatile boolean armed;
	
	public OneTimeFlag() {
		// Starts armed so the first tryAcquire succeeds.
		arm();
	}
	
	/**
	 * Acquires a one-time use of this instance, which will return only true the
	 * first time it is called. Attempts to acquire the flag after it is
	 * returned will only succeed if the flag is armed.
	 * 
	 * @return true if the caller has successfully acquired the flag the
	 *   first time or the most recent time the flag is re-armed
	 */
	public boolean tryAcquire() {
		if (armed) {
			synchronized (this) {
				// The recheck under the lock lets only one of several racing callers clear the
				// flag and get true.
				if (armed) {
					armed = false;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Arms this instance to return only one true result the next time it
	 * is called.
	 */
	public void arm() {
		synchronized (this) {
			armed = true;
		}
	}
}

package cip.pool;

public final class Condition {
	private boolean interrupted = false, signaled = false;
	private final boolean singleWake;
	
	// Last result from this condition's await result.
	private int lastResult = -1;
	
	public Condition() {
		this(false);
	}
	
	public Condition(boolean singleWake) {
		this.singleWake = singleWake;
	}
	
	/**
	 * Signals the condition to wake one or all threads that are currently waiting.
	 */
	public synchronized void signal() {
		// Repeated signals notify only once, until a single-wake await clears the flag.
		if (!signaled) {
			signaled = true;
			if (singleWake)
				notify();
			else
				notifyAll();
		}
	}

	/**
	 * Interrupts those threads that have been waiting on this condition.
	 */
	public void interrupt() {
		synchronized (this) {
			interrupted = true;
			if (singleWake)
				notify();
			else
				notifyAll();
		}
	}

	/**
	 * Wait until an event  occurs.  Calling thread is blocked if 
	 * this has no events.
	 *
	 * @return true if a signal was received, false otherwise
	 */
	public boolean awaitForever() {
		return await(-1);
	}
	
	/** 
	 * Wait until this occurs. Calling thread is blocked if this has no events.
	 * 
	 * @param timeout  maximum time a caller is willing to wait (use -1 for forever)
	 * @return true if a signal was received, false otherwise
	 */
	public synchronized boolean await(long timeout) {
		boolean result = signaled;
		// Returns at once if already signaled or interrupted. The interrupted flag is never
		// cleared, so after interrupt() every await returns immediately, false unless signaled.
		if (!(signaled || interrupted)) {
			try {
				// -1 waits without limit. A timeout or an early wake returns whatever the signaled
				// state is then.
				if (timeout == -1)
					wait();
				else
					wait(timeout);
				result = signaled;
			}catch (InterruptedException e) { result = false; }
		}
		
		// In single-wake mode each await consumes the signal. Otherwise the signal stays set and
		// every later await returns true.
		if (singleWake)
			signaled = false;
		
		lastResult = (result ? 1 : 0);
		return result;
	}

	/**
	 * Blocks until the condition is signaled or interrupted, then clears the signal so that the
	 * next call waits for a new one. A signal given before the call is not lost.
	 */
	public synchronized void arm() {
		while (!(signaled || interrupted)) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		signaled = false;
	}

	public String toString() {
		return "Condition ["+ signaled + (interrupted ? ", " : ", not ")+ "interrupted, lastResult="+lastResult+"]";
	}
}

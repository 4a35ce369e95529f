package cip.system;

/**
 * Thrown by BlockingResult.await when the condition wait fails; it escapes without being declared.
 */
public class WaitFailedException extends Exception {

	/**
	 * Default constructor with required Super.	
	 */
	public WaitFailedException() {
		super();
	}
}

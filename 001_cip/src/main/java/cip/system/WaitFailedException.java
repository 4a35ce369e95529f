package cip.system;

/**
 * Thrown by BlockingResult.await when the condition wait fails.
 */
public class WaitFailedException extends RuntimeException {

	/**
	 * Default constructor with required Super.	
	 */
	public WaitFailedException() {
		super();
	}
}

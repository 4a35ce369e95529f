package cip.pool;

import cip.logger.LogLevel;

/**
 * This utility class provides functions to centralize the processing 
 * of rethrowable errors.
 */
final public class ErrorHandler {
	/**
	 * isFatal matches these classes and any of their subclasses.
	 */
	private static Class[] fatalTypes = { 
		VirtualMachineError.class, OutOfMemoryError.class };
	
	
	/**
	 * Returns true if the given throwable is a fatal error, usually one that
	 * is rethrowable by the calling thread.
	 * <p>
	 * Fatal errors are those that represent memory or resource allocation
	 * problems that cannot be recovered from.
	 */
	public static boolean isFatal(Throwable t) {
		for (int i = 0; i < fatalTypes.length; i ++) {
			if (fatalTypes[i].isInstance(t)) return true;
		}
		return false;
	}

	/**
	 * Rethrows the error if the given throwable <code>t</code> is fatal
	 * (an unrecoverable Error).
	 * <pre>
	 *     catch (Throwable t) {
	 *        ErrorHandler.rethrowFatal(t, "MyFunc.method");
	 *        // only if <code>t</code> not fatal can we get here
	 *     }
	 * </pre>
	 * @param t the throwable to examine
	 * @param entity the name of the caller, used in the log message
	 */
	public static final void rethrowFatal(Throwable t, String entity) {
		if (isFatal(t)) {
			// Logging depends on the logger services being connected, but the rethrow below
			// happens either way.
			if (LogSupport.isEnabled(LogLevel.ERROR))
				LogSupport.debugService.error("ThrowableHandler", "?", 
					entity + ": unrecoverable error (" + 
					t.getClass().getName() + ") occurred: " + t);
			// The cast cannot fail, because every entry in fatalTypes is an Error subclass.
			throw (Error)t;
		}
	}
}

/*
 * Lets one thread block until another hands it a result or an exception. await registers this
 * object as stop handler when the caller is a SystemThread, then waits on the condition; setResult
 * or setException stores its value, clears that handler and signals. getResult then returns the
 * exception if one was set, otherwise the result.
 */
package cip.system;

import cip.logger.LogLevel;
import cip.pool.Condition;

public class BlockingResult {
	private final Condition condition	= new Condition();
	private SystemThread thread;
	private Throwable exception;
	private Object result;
		
	public boolean await() {
		// Checked exceptions such as WaitFailedException are rethrown undeclared.
		try {
			Thread currentThread = Thread.currentThread();

			if (currentThread instanceof SystemThread) {
				thread = (SystemThread)currentThread;
				thread.setStopHandler(this);
			}
			if (!condition.awaitForever()) {
				Exception e = new WaitFailedException();
				if (SystemLog.isLoggable(LogLevel.INFO)) {
					SystemLog.tracer.trace(getClass().getName(), "?", "interfaceMethodResult waitComplete failed");
					e.printStackTrace();
				}
				throw e;
			}
			// True when no exception was stored, whatever result was set.
			return exception == null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public void cancel() {
		try {
			throw new Exception();
		} catch (Exception e) {
			if (SystemLog.isLoggable(LogLevel.INFO)) {
				SystemLog.tracer.trace(getClass().getName(), "?", "canceling an InterfaceMethod");
			}
			condition.interrupt();
			return;
		}
	}
	
	public void setResult(Object result) {
		this.result = result;
		if(thread != null){
			thread.setStopHandler(null);
		}
		condition.signal();
	}
	
	public void setException(Throwable exception) {
		this.exception = exception;
		if(thread != null){
			thread.setStopHandler(null);
		}
		condition.signal();
	}

	public Object getResult() { 
		return exception != null ? exception : result; 
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

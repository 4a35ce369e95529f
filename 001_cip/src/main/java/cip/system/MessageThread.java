package cip.system;

import cip.logger.LogLevel;
import cip.pool.ErrorHandler;
import cip.pool.GrowableQueue;

import java.util.Vector;

/**
 * Single thread that drains a queue of (sink, message) pairs and hands each message to the sink's
 * current target.
 */
public final class MessageThread extends SystemThread {

	/**
	 * The queue holding items sent to the thread.
	 */
	private final GrowableQueue queue;
	
	/**
	 * A list of all QueuedSinks attached to this thread.
	 */
	private final Vector sinks = new Vector(20);

	/**
	 * Shutdown when sink is closed  
	 */
	private final boolean stopWhenEmpty;
	

// Constructor
	/**
	 * Create
	 * @param name
	 * @param maxSize
	 */	
	public MessageThread(SystemModule module, String name, int maxSize, int priority, boolean growable, boolean stopWhenEmpyt) {
		super(module, name + " MQThread");
		
		// With growable set, the third size argument is four times maxSize (10 gives 40);
		// otherwise both sizes equal maxSize.
		queue = new GrowableQueue(
			name + "BQ",
			maxSize, 
			growable ? (maxSize * 4) : maxSize,
			this);
		this.stopWhenEmpty = stopWhenEmpyt;
		setPriority(priority);
	}

	public MessageThread(SystemModule module, String name, int maxSize, int priority, boolean growable) {
		// The five-argument form stops the thread once its last sink is removed.
		this(module, name, maxSize, priority, growable, true);
	}

	public void addSink(QueuedSink endpoint) {
		synchronized (sinks) {	
			sinks.addElement(endpoint);
		}
	}
	public void removeSink(QueuedSink endpoint) {
		synchronized (sinks) {	
			sinks.removeElement(endpoint);
		}
		if (stopWhenEmpty && sinks.isEmpty()) {
			shutDown();
		}
	}
	public void enqueue(QueuedSink sinkEndpoint, Message message) {
		// Messages offered after the queue closes are dropped. A message whose put is interrupted
		// is dropped too.
		if (!queue.isClosed()) {
			QueuedMessage q = new QueuedMessage();
			q.sink = sinkEndpoint;
			q.message = message;
			try {
				queue.put(q);
			}
			catch(InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Close the queue so that the thread can stop.
	*/
	@Override
	protected void provokeShutDown() {
		queue.close();
	}


// SystemThread overrides
  /**
   * Method to be executed in the thread context. 
   */ 
  @Override
  protected void execute() {

	while(isRunning()) {
		// Wait for a QueuedMessage
		Throwable exception = null;
		QueuedMessage message = null;
		try {
			// Blocks until an item arrives. An interrupt only sends the loop back to check
			// isRunning.
			message =  (QueuedMessage)queue.take();
		} 
		catch(InterruptedException ex) {
			continue;
		}
		catch (Throwable e) {
			if (SystemLog.isLoggable(LogLevel.INFO)) {
				SystemLog.tracer.trace(getClass().getName(), "?", "internal error while waiting for messages " + e);
				SystemLog.tracer.logException(e);
			}
			// If rethrowFatal returns, the thread leaves the loop and takes no further messages.
			ErrorHandler.rethrowFatal(e,toString());
			return;
		}
		exception = deliver(message);
		if (exception != null && SystemLog.isLoggable(LogLevel.ERROR)) {
			SystemLog.tracer.error(getClass().getName(), "?", "error sending message " + message.message + " " + exception);
			SystemLog.tracer.logException(exception);
		}
		
	} // while isRunning 
		
  }

/**
	* Deliver a message to a sink.
	*/
	private Throwable deliver(QueuedMessage message) {
			// Returns the failure so execute can log it. A failed delivery does not stop the loop
			// unless rethrowFatal throws.
			Throwable exception = null;
			try {
				// The target is read at delivery time, so messages queued before close are skipped
				// once the target is cleared.
				MessageSink sink = message.sink.getTarget();
				if (sink != null) {
					sink.sinkMessage(message.message);
				}
			}
			catch(Throwable t) {
				if (SystemLog.isLoggable(LogLevel.ERROR)) {
					SystemLog.tracer.logException(t);
				}
				ErrorHandler.rethrowFatal(t,toString());
				exception = t;
			}
			return exception;
		}
}

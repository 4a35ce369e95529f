package cip.system;

/**
 * Passes messages through a MessageThread, so the target receives them on that thread instead of
 * the caller's.
 */
public final class QueuedSink implements MessageSink  {
	/**
	* The target sink that will receive the message that are receive 
	* when sinkMessage is called.
	*/	
	private MessageSink   target;

	/**
	 * The thread that runs to send messages to the target.
	 */
	private final MessageThread thread;


// Contructor
	public QueuedSink(SystemModule module, String name, MessageSink _target, int maxSize, int priority, boolean growable) {
		// This constructor starts its own thread. The other constructor joins an existing thread
		// and does not start it.
		target = _target;
		thread = new MessageThread(module,name, maxSize, priority, growable);
		thread.addSink(this);
		thread.start();
  	}

	public QueuedSink(MessageSink _target, MessageThread _t) {
		target = _target;
		thread = _t;
		thread.addSink(this);
  	}

// Public methods

	public MessageSink getTarget() { return target; }
    
    /**
    * Send a message to the sink.
    * <P>
    */
    public void sinkMessage(Message message) { 
		// After close the target is null, so messages are dropped and only a warning is printed.
		if (target != null){
			thread.enqueue(this, message);
		}
		else {
			System.out.println("Warning: Message sink does not exist");
		}
	}
    
    /**
	 * Detach from the thread and drop the target.
	 */
	public void close() {
		// Removing the last sink shuts the thread down if it was built to stop when empty.
		thread.removeSink(this);
		target = null;
	}


}

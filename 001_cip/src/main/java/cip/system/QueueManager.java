package cip.system;

import java.util.Hashtable;

/**
 * Routes every message from its single queued thread to the listener registered for the message's
 * source endpoint.
 */
public class QueueManager implements  MessageSink {
	
	/**
	 * The name of this manager.
	 */
	private final String name;

	/**
	 * The table holding the mappings between the sources to sinks the messages are
	 * available to.
	 */
	private final Hashtable endpoints = new Hashtable(19);

	/**
	 * The queued sink that holds the batching thread.
	 */
	private final QueuedSink sinkThread;



// Contructor
	/**********************************************************************************/
	/**
	 * Construct a new QueueManager
	*/
	public QueueManager(SystemModule module, String sinkDescription, int maxSize, int priority, boolean growable) {
		name = sinkDescription + " MQManager";
		// Passing this as the target makes the queued thread call sinkMessage below.
		sinkThread = new QueuedSink(module, sinkDescription, this, maxSize, priority, growable);
  	}

	/**********************************************************************************/
	/**
	 * Construct a new QueueManager
	*/
	public QueueManager(SystemModule module, String sinkDescription, int bqIndex) {
		name = sinkDescription + " MQManager";
		// Uses a thread obtained from SystemManager; nothing is started here.
		sinkThread = new QueuedSink(this, SystemManager.getMessageQueueThread2(bqIndex));
  	}

// Public methods


	/**********************************************************************************/
	/**
	 * Create an endpoint for the listener specificed for the family at the index
	 * on the other side of the endpoint.
	 * 
	 * @param listener MessageSink The client to receive the event notifications.
	 * @param family MessageFamily The family to listener for events.
	 * 
	*/
	public SinkEndpoint createEndpoint(MessageSink listener, MessageFamily family ) {
		// The endpoint is attached to the queued sink and is the key findSink later matches
		// against a message's source.
		SinkEndpoint endpoint = family.createEndpoint(sinkThread);
		endpoints.put(endpoint,listener);
		return endpoint;
	}

	/**********************************************************************************/
   /**
   * Close the endpoint to future calls.
   */
	public void releaseEndpoint(SinkEndpoint endpoint) {
		// Null is ignored. Because the mapping is removed, messages still queued for this endpoint
		// are released, not delivered.
		if (endpoint != null) {
			endpoints.remove(endpoint);
			endpoint.dispose();
		}
  	}


    
	/**********************************************************************************/
	private MessageSink findSink(Message message) {
		// Lookup uses the source's equals and hashCode. A null source makes Hashtable.get throw.
		return (MessageSink)endpoints.get(message.getSource());
 	}
	 
    /**
    * Send a message by mapping the message source to the listener registered
    * for it. Messages without a listener are released.
    * <P>
    * @param message Message
    */
    public void sinkMessage(final Message message) {
         MessageSink sink = findSink(message);
		if (sink != null)  {
			sink.sinkMessage(message);
		} else	{
			// Discard the command
			message.release();
		}
	}

	/**********************************************************************************/
	/**
   * Stop the thread that sinks messages to the target handler.
   * 
	*/
	public void shutdown() {
		// If a source has not closed the source, remove it
		endpoints.clear();
		// Close down the sink
		sinkThread.close();
	}
}

package cip.system;

/**
 * Single delivery callback. A QueuedSink's target receives it on the sink's MessageThread.
 */
public interface MessageSink
  {
   /*******************************************************************************
   * Send a message to the sink.
   * <P>
   * @param message Message
   * <P>
   */
   public void sinkMessage(Message message);
   }

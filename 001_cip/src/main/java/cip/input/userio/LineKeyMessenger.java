/*
 * Sends each line-key callback down the sink chain as a pooled message with id 1, the key boxed as
 * an Integer in param 1 and the action in param 2, the layout LineKeySink unpacks.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;
import cip.pool.ObjectPool;

public final class LineKeyMessenger extends SinkEndpoint implements LineKeyListener {

	private final ObjectPool messagePool = new ObjectPool("ILineKeyListener", ParameterizedMessage.class, 4, 32);
	
	public LineKeyMessenger(MessageSink sink) { super(sink); }

	@Override
	public void onLineKey(int key, KeyAction action) {
		// With the pool exhausted, the key event is dropped and only a warning is logged.
		if(messagePool.isExhausted()) { if (Log.isLoggable(LogLevel.WARN)) Log.traceLogger.warn(getClass().getName(), "?", "Can't process LineKey right now: " + messagePool.toString()); return; }	
		ParameterizedMessage message = (ParameterizedMessage)messagePool.borrowNow();		
		message.setFamily(family);
		message.setId((short) 1);
		message.setSource(this);		
		message.setParam(1, new Integer(key) );
		message.setParam(2, action );		
		getSink().sinkMessage(message); }

	@Override
	public void dispose() { messagePool.close(); }
}

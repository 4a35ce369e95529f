/*
 * Turns keypad status updates into pooled ParameterizedMessage objects with id 1, the action as
 * param 1 and the key as param 2, and passes each to the next sink.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;
import cip.pool.ObjectPool;

public final class KeypadMessenger extends SinkEndpoint implements StatusListener {

	private final ObjectPool messagePool = new ObjectPool("IKeypadListener", ParameterizedMessage.class, 4, 32);

	public KeypadMessenger(MessageSink sink) { super(sink); }

	@Override
	public void onStatusUpdate(KeyAction action, KeypadKey key) {
		// When the pool is exhausted the update is dropped and only a warning is logged.
		if(messagePool.isExhausted()) { if (Log.isLoggable(LogLevel.WARN)) Log.traceLogger.warn(getClass().getName(), "?", "Can't process Keypad right now: " + messagePool.toString()); return; }
		 ParameterizedMessage message = (ParameterizedMessage)messagePool.borrowNow();
		message.setFamily(family);
		message.setId((short) 1);
		message.setSource(this);
		message.setParam(1, action);
		message.setParam(2, key);
		getSink().sinkMessage(message); } 

	@Override
	public void dispose() { messagePool.close(); }

}

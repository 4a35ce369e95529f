/*
 * Converts media button callbacks into pooled messages for the next sink. The button number from 1
 * to 5 becomes the message id and the action goes in param 1, which MediaButtonSink maps back to
 * the matching callback.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;
import cip.pool.ObjectPool;

public final class MediaButtonMessenger extends SinkEndpoint implements MediaButtonListener {

	private final ObjectPool messagePool = new ObjectPool("IMediaButtonListener", ParameterizedMessage.class, 2, 16);

	public MediaButtonMessenger(MessageSink sink) { super(sink); }

	@Override
	public void onButtonOne(KeyAction action) { send((short) 1, action); }
	@Override
	public void onButtonTwo(KeyAction action) { send((short) 2, action); }
	@Override
	public void onButtonThree(KeyAction action) { send((short) 3, action); }
	@Override
	public void onButtonFour(KeyAction action) { send((short) 4, action); }
	@Override
	public void onButtonFive(KeyAction action) { send((short) 5, action); }

	/**
	 * Shared by all five callbacks. If the pool is exhausted the press is dropped and only a
	 * warning is logged, so nothing downstream sees it.
	 */
	private void send(short id, KeyAction action) {
		if(messagePool.isExhausted()) { if (Log.isLoggable(LogLevel.WARN)) Log.traceLogger.warn(getClass().getName(), "?", "Can't process MediaButton right now: " + messagePool.toString()); return; }
		ParameterizedMessage message = (ParameterizedMessage)messagePool.borrowNow();
		message.setFamily(family);
		message.setId(id);
		message.setSource(this);
		message.setParam(1, action);
		getSink().sinkMessage(message); }

	@Override
	public void dispose() { messagePool.close(); } }

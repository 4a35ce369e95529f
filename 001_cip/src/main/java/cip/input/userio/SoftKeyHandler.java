/*
 * Sends soft-key events as messages. onSoftKey boxes the event id into parameter 1 and puts the
 * KeyAction in parameter 2, using message id 1 and family family3. An exhausted pool drops the
 * event after an INFO log; dispose closes the pool.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class SoftKeyHandler
	extends SinkEndpoint
	implements SoftKeyListener2
{
	private final ObjectPool messagePool;
	
	public SoftKeyHandler(MessageSink sink)
	{
		super(sink);

		messagePool = new ObjectPool("ISoftKeyListener", ParameterizedMessage.class, 4, 4);
	}

	@Override
	public void onSoftKey(int eventId, KeyAction action)
	{
		if (messagePool.isExhausted())
		{
			if (Log.isLoggable(LogLevel.INFO))
			{
				Log.traceLogger.info(getClass().getName(),"?","Can't process Softkey right now: " + messagePool.toString());
			}

			return;
		}
		
		ParameterizedMessage msg = (ParameterizedMessage)messagePool.borrowNow();

		msg.setFamily(family3);
		// SoftKeyEventReceiver never reads this id; it checks only the family.
		msg.setId((short) 1);
		msg.setSource(this);
		msg.setParam(1,new Integer(eventId));
		msg.setParam(2,action);

		getSink().sinkMessage(msg);
	}
	
	@Override
	public void dispose()
	{
		messagePool.close();
	}
}

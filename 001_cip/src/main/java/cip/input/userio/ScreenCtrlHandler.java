/*
 * Sender side of screen-control events. onScreenCtrlKey borrows a ParameterizedMessage from its
 * own pool, fills in the family, id 1, the source and the KeyAction, then hands it to the sink.
 * When the pool is exhausted, the event is dropped after an INFO log; dispose closes the pool.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class ScreenCtrlHandler
	extends SinkEndpoint
	implements ScreenCtrlListener
{
	private final ObjectPool messagePool;
	
	public ScreenCtrlHandler(MessageSink sink)
	{
		super(sink);

		messagePool = new ObjectPool("IScreenCtlListener", ParameterizedMessage.class, 2, 16);
	}

	@Override
	public void onScreenCtrlKey(KeyAction action)
	{
		if (messagePool.isExhausted())
		{
			if (Log.isLoggable(LogLevel.INFO))
			{
				Log.traceLogger.info(getClass().getName(),"?","Can't process ScreenCtrlKey right now: " + messagePool.toString());
			}

			return;
		}
		
		ParameterizedMessage msg = (ParameterizedMessage)messagePool.borrowNow();

		msg.setFamily(family);
		msg.setId((short) 1);
		msg.setSource(this);
		msg.setParam(1,action);

		getSink().sinkMessage(msg);
	}
	
	@Override
	public void dispose()
	{
		messagePool.close();
	}
}

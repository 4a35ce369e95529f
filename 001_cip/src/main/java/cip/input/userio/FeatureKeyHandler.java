/*
 * Sender for feature-key events. onFeatureKey borrows a message, marks it with the listener family
 * and id 1, boxes the key number into parameter 1, puts the KeyAction in parameter 2 and passes
 * the message to the sink. If the pool is exhausted, the event is dropped after an INFO log;
 * dispose closes the pool.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class FeatureKeyHandler
	extends SinkEndpoint
	implements FeatureKeyListener
{
	private final ObjectPool messagePool;
	
	public FeatureKeyHandler(MessageSink messageSink)
	{
		super(messageSink);

		messagePool = new ObjectPool("IFeatureKeyListener", ParameterizedMessage.class, 4, 4);
	}

	@Override
	public void onFeatureKey(int key, KeyAction action)
	{
		if (messagePool.isExhausted())
		{
			if (Log.isLoggable(LogLevel.INFO))
			{
				Log.traceLogger.info(getClass().getName(),"?","Can't process FeatureKey right now: " + messagePool.toString());
			}

			return;
		}
		
		ParameterizedMessage msg = (ParameterizedMessage)messagePool.borrowNow();

		msg.setFamily(family);
		msg.setId((short) 1);
		msg.setSource(this);
		msg.setParam(1,new Integer(key));
		msg.setParam(2,action);
		
		getSink().sinkMessage(msg);
	}
	
	@Override
	public void dispose()
	{
		messagePool.close();
	}	
}

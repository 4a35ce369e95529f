/*
 * Sends character-key events to its sink as pooled messages. onCharacter uses message id 1 with the
 * character in parameter 1, and onBackspace uses id 2 with parameter 1 cleared. An exhausted pool
 * drops the event after an INFO log; dispose closes the pool.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class CharKeyHandler
	extends SinkEndpoint
	implements CharacterListener
{
	private final ObjectPool messagePool;
	
	public CharKeyHandler(MessageSink messageSink)
	{
		super(messageSink);

		messagePool = new ObjectPool("ICharKeyListener", ParameterizedMessage.class, 2, 16);
	}

	@Override
	public void onCharacter(char c)
	{
		send((short) 1, new Character(c));
	}

	@Override
	public void onBackspace()
	{
		send((short) 2, null);
	}

	private void send(short msgId, Object param)
	{
		if (messagePool.isExhausted())
		{
			if (Log.isLoggable(LogLevel.INFO))
			{
				Log.traceLogger.info(getClass().getName(),"?","Can't process Charkey right now: " + messagePool.toString());
			}

			return;
		}
		
		ParameterizedMessage msg = (ParameterizedMessage)messagePool.borrowNow();

		msg.setFamily(family);
		msg.setId(msgId);
		msg.setSource(this);
		msg.setParam(1,param);

		getSink().sinkMessage(msg);
	}

	@Override
	public void dispose()
	{
		messagePool.close();
	}
}

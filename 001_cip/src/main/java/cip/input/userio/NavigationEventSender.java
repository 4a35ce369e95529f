/*
 * Turns SoftKeyListener navigation callbacks into pooled ParameterizedMessage objects and forwards
 * them to the sink given at construction. Each onNavigationN calls send with id N. send borrows a
 * message and stamps it with the interface's family, the id, this sender as source and the
 * KeyAction as parameter 1. When the pool cannot lend, the event is dropped after an INFO log;
 * dispose closes the pool.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.logger.LogLevel;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class NavigationEventSender
	extends SinkEndpoint
	implements SoftKeyListener
{
	private final ObjectPool messagePool;
	
	public NavigationEventSender(MessageSink messageSink)
	{
		super(messageSink);

		messagePool = new ObjectPool("INavigationListener", ParameterizedMessage.class, 2, 16);
	}

	@Override
	public void onNavigationOne(KeyAction action)
	{
		send((short) 1, action);
	}

	@Override
	public void onNavigationTwo(KeyAction action)
	{
		send((short) 2, action);
	}

	@Override
	public void onNavigationFour(KeyAction action)
	{
		send((short) 4, action);
	}

	@Override
	public void onNavigationThree(KeyAction action)
	{
		send((short) 3, action);
	}

	@Override
	public void onNavigationSeven(KeyAction action)
	{
		send((short) 7, action);
	}

	@Override
	public void onNavigationFive(KeyAction action)
	{
		send((short) 5, action);
	}

	@Override
	public void onNavigationEight(KeyAction action)
	{
		send((short) 8, action);
	}

	@Override
	public void onNavigationSix(KeyAction action)
	{
		send((short) 6, action);
	}

	@Override
	public void onNavigationNine(KeyAction action)
	{
		send((short) 9, action);
	}
	
	private void send(short msgId, KeyAction action)
	{
		// Checked first so borrowNow is reached only when the pool can lend; a key event arriving
		// now is lost, not queued.
		if (messagePool.isExhausted())
		{
			if (Log.isLoggable(LogLevel.INFO))
			{
				Log.traceLogger.info(getClass().getName(),"?","Can't process NavKey right now: " + messagePool.toString());
			}

			return;
		}
		
		ParameterizedMessage msg = (ParameterizedMessage)messagePool.borrowNow();

		msg.setFamily(family);
		msg.setId(msgId);
		msg.setSource(this);
		msg.setParam(1,action);

		// NavigationEventReceiver releases the message once it has dispatched it.
		getSink().sinkMessage(msg);
	}
	
	@Override
	public void dispose()
	{
		messagePool.close();
	}
}

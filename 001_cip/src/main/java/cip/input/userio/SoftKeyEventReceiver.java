/*
 * Turns family3 messages back into onSoftKey calls. It reads the event id from parameter 1 and the
 * KeyAction from parameter 2, the order in which SoftKeyHandler writes them. Unlike most receivers
 * here, it logs failures at ERROR. The message is always released.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class SoftKeyEventReceiver implements MessageSink
{
	private final SoftKeyListener2 listener;


	public SoftKeyEventReceiver(SoftKeyListener2 listener)
	{
		this.listener = listener;
	}

	@Override
	public void sinkMessage(Message msg)
	{
		try
		{
			dispatchMessage(listener, msg);
		}
		catch (Exception ex)
		{
			if (Log.isLoggable(LogLevel.ERROR))
			{
				Log.traceLogger.error(getClass().getName(), "?", ex.toString());
			}
		}
		finally
		{
			msg.release();
		}
	}

	private static void dispatchMessage(SoftKeyListener2 listener, Message msg)
	{
		if (msg.getFamily().getId() == SoftKeyListener2.family3.getId())
		{
			ParameterizedMessage paramMsg = (ParameterizedMessage)msg; 
			
			Integer eventId = (Integer)paramMsg.getParam1();
			KeyAction action = (KeyAction)paramMsg.getParam2();
			
			// The Integer is unboxed into the int argument here, so a missing parameter 1 throws
			// and ends in the ERROR log.
			listener.onSoftKey(eventId, action);
		}
	}
}

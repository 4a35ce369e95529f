/*
 * Receives pooled messages from a sink and turns them back into calls on a SoftKeyListener.
 * sinkMessage hands each message to dispatchMessage, which acts only on messages whose family id
 * equals SoftKeyListener.family. It maps message ids 1 to 9 onto onNavKey1 to onNavKey9, passing
 * the KeyAction from parameter 1. Any exception is logged at DEBUG and swallowed.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class NavigationEventReceiver implements MessageSink
{
	private final SoftKeyListener navigationListener;


	public NavigationEventReceiver(SoftKeyListener navigationListener)
	{
		this.navigationListener = navigationListener;
	}

	@Override
	public void sinkMessage(Message msg)
	{
		try
		{
			dispatchMessage(navigationListener,msg);
		}
		catch (Exception ex)
		{
			if (Log.isLoggable(LogLevel.DEBUG))
			{
				Log.traceLogger.debug(getClass().getName(),"?",ex.toString());
			}
		}
		finally
		{
			// Runs in finally, so the message is released even when dispatch throws or the family
			// does not match.
			msg.release();
		}
	}

	private static void dispatchMessage(SoftKeyListener navigationListener, Message msg)
	{
		if (msg.getFamily().getId() == SoftKeyListener.family.getId())
		{
			ParameterizedMessage paramMsg = (ParameterizedMessage)msg;

			KeyAction action = (KeyAction)paramMsg.getParam1();
			// Ids outside 1 to 9 fall through with no call. Each id must stay paired with the same
			// onNavKey method that NavigationEventSender uses to assign it.
			switch(paramMsg.getID())
			{
				case 1:
					navigationListener.onNavKey1(action);
					break;
				case 2:
					navigationListener.onNavKey2(action);
					break;
				case 3:
					navigationListener.onNavKey3(action);
					break;
				case 4:
					navigationListener.onNavKey4(action);
					break;
				case 5:
					navigationListener.onNavKey5(action);
					break;
				case 6:
					navigationListener.onNavKey6(action);
					break;
				case 7:
					navigationListener.onNavKey7(action);
					break;
				case 8:
					navigationListener.onNavKey8(action);
					break;
				case 9:
					navigationListener.onNavKey9(action);
					break;
			}
		}
	}
}

/*
 * Receives pooled messages from a sink and turns them back into calls on a SoftKeyListener.
 * sinkMessage hands each message to dispatchMessage, which acts only on messages whose family id
 * equals SoftKeyListener.family. It maps message ids 1 to 9 onto onNavigationOne to onNavigationNine, passing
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
			// onNavigation method that NavigationEventSender uses to assign it.
			switch(paramMsg.getID())
			{
				case 1:
					navigationListener.onNavigationOne(action);
					break;
				case 2:
					navigationListener.onNavigationTwo(action);
					break;
				case 3:
					navigationListener.onNavigationThree(action);
					break;
				case 4:
					navigationListener.onNavigationFour(action);
					break;
				case 5:
					navigationListener.onNavigationFive(action);
					break;
				case 6:
					navigationListener.onNavigationSix(action);
					break;
				case 7:
					navigationListener.onNavigationSeven(action);
					break;
				case 8:
					navigationListener.onNavigationEight(action);
					break;
				case 9:
					navigationListener.onNavigationNine(action);
					break;
			}
		}
	}
}

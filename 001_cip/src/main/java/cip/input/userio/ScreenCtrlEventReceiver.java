/*
 * Delivers screen-control messages to a ScreenCtrlListener. A message of the ScreenCtrlListener
 * family with id 1 calls onScreenCtrlKey with the KeyAction in parameter 1. Other ids and families
 * are ignored, exceptions are logged at DEBUG and swallowed, and the message is released in every
 * case.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ScreenCtrlEventReceiver implements MessageSink
{
	private final ScreenCtrlListener listener;


	public ScreenCtrlEventReceiver(ScreenCtrlListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void sinkMessage(Message msg)
	{
		try
		{
			dispatchMessage(listener,msg);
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
			msg.release();
		}
	}

	private static void dispatchMessage(ScreenCtrlListener listener, Message msg)
	{
		if (msg.getFamily().getId() == ScreenCtrlListener.family.getId())
		{
			ParameterizedMessage paramMsg = (ParameterizedMessage)msg; 
				
			if (msg.getID() == 1)
			{
				KeyAction action = (KeyAction)paramMsg.getParam1();
				listener.onScreenCtrlKey(action);
			}
		}
	}
}

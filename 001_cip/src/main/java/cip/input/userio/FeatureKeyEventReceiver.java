/*
 * Turns messages of the FeatureKeyListener family into onFeatureKey calls. It reads the key number
 * from parameter 1 and the KeyAction from parameter 2, matching FeatureKeyHandler's layout, and
 * does not check the message id. Exceptions, such as those from a null or wrongly typed parameter,
 * are logged at ERROR and swallowed, and the message is released in every case.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class FeatureKeyEventReceiver implements MessageSink
{
	private final FeatureKeyListener listener;


	public FeatureKeyEventReceiver(FeatureKeyListener listener)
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

	private static void dispatchMessage(FeatureKeyListener listener, Message msg)
	{
		if (msg.getFamily().getId() == FeatureKeyListener.family.getId())
		{
			ParameterizedMessage paramMsg = (ParameterizedMessage)msg;
			int key = ((Integer)paramMsg.getParam1()).intValue();
			KeyAction action = (KeyAction)paramMsg.getParam2();

			listener.onFeatureKey(key,action);
		}
	}
}

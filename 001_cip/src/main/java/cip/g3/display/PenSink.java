/*
 * Turns Pen messages back into calls on one TouchListener and releases each message.
 */
package cip.g3.display;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class PenSink implements MessageSink
{
	private final TouchListener listener;

	public PenSink(TouchListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void sinkMessage(Message message)
	{
		try
		{
			// Messages of any other family reach no listener call, but the finally block still
			// releases them.
			if (message.getFamily().getId() == TouchListener.family.getId())
			{
				ParameterizedMessage msg = (ParameterizedMessage) message;
				// Move and cancel carry touch id 0, and cancel carries a null point.
				int touchId = ((Integer) msg.getParam1()).intValue();
				Point point = (Point) msg.getParam2();
				// Any id other than 1 to 4 is dropped.
				switch (msg.getID())
				{
					case 1: listener.onTouchDown(touchId, point); break;
					case 2: listener.onTouchUp(touchId, point); break;
					case 3: listener.onTouchMove(point); break;
					case 4: listener.onTouchCancel(); break;
				}
			}
		}
		finally
		{
			// The message is released even when a cast or the listener throws.
			message.release();
		}
	}
}

/*
 * Turns Pen messages into pointer calls on a HasListener widget: down → pointerPressed, move →
 * pointerDragged, up → pointerReleased, cancel → pointerExited. Each message is released.
 */
package cip.g3.display;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class WidgetSink implements MessageSink
{
	private final HasListener widget;

	public WidgetSink(HasListener widget)
	{
		this.widget = widget;
	}

	@Override
	public void sinkMessage(Message message)
	{
		try
		{
			if (message.getFamily().getId() == HasListener.ENDPOINT_TYPE.getId())
			{
				ParameterizedMessage msg = (ParameterizedMessage) message;
				int button = ((Integer) msg.getParam1()).intValue();
				Point point = (Point) msg.getParam2();
				switch (msg.getID())
				{
					case 1: widget.pointerPressed(button, point); break;
					case 2: widget.pointerReleased(point); break;
					case 3: widget.pointerDragged(button, point); break;
					case 4: widget.pointerExited(); break;
				}
			}
		}
		finally
		{
			message.release();
		}
	}
}

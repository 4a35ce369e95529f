/*
 * Touch callbacks of a screen element, plus the family whose endpoint is a Pen. The touch id or
 * flag comes with down and up; cancel ends a touch that moved to another element.
 */
package cip.g3.display;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;

public interface TouchListener extends SystemListener
{
	void onTouchDown(int touchId, Point point);

	void onTouchUp(int touchId, Point point);

	void onTouchMove(Point point);

	void onTouchCancel();

	MessageFamily family = new MessageFamily()
	{
		@Override
		public short getId()
		{
			return 1806;
		}

		@Override
		public SinkEndpoint createEndpoint(MessageSink sink)
		{
			return new Pen(sink);
		}
	};
}

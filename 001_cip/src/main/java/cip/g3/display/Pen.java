/*
 * Endpoint of the TouchListener family: each touch call becomes a pooled message for the sink
 * given at construction (id 1 down, 2 up, 3 move, 4 cancel; parameter 1 the touch id, 2 the
 * point). Releasing a pen, as Container does when another element becomes the touched one,
 * cancels its touch.
 */
package cip.g3.display;

import cip.pool.ObjectPool;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class Pen extends SinkEndpoint implements TouchListener
{
	private final ObjectPool messagePool = new ObjectPool("ITouchListener", ParameterizedMessage.class, 4, 32);

	public Pen(MessageSink sink)
	{
		super(sink);
	}

	@Override
	public void onTouchDown(int touchId, Point point)
	{
		send((short) 1, touchId, point);
	}

	@Override
	public void onTouchUp(int touchId, Point point)
	{
		send((short) 2, touchId, point);
	}

	@Override
	public void onTouchMove(Point point)
	{
		send((short) 3, 0, point);
	}

	@Override
	public void onTouchCancel()
	{
		send((short) 4, 0, null);
	}

	/**
	 * Cancels the touch in progress on this pen's element.
	 */
	public void release()
	{
		onTouchCancel();
	}

	private void send(short id, int touchId, Point point)
	{
		// When the pool is exhausted the touch is dropped.
		if (messagePool.isExhausted())
		{
			return;
		}
		ParameterizedMessage msg = (ParameterizedMessage) messagePool.borrowNow();
		msg.setFamily(family);
		msg.setId(id);
		msg.setSource(this);
		msg.setParam(1, new Integer(touchId));
		msg.setParam(2, point);
		getSink().sinkMessage(msg);
	}

	@Override
	public void dispose()
	{
		messagePool.close();
	}
}

/*
 * Message family with the fixed id 1802, whose endpoints are ScreenCtrlHandler senders wrapping
 * the given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ScreenCtrlFamily extends MessageFamily
{
	@Override
	public short getId()
	{
		return 1802;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink source)
	{
		return new ScreenCtrlHandler(source);
	}
}

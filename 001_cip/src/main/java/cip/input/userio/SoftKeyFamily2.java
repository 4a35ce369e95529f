/*
 * Message family with the fixed id 1794, whose endpoints are SoftKeyHandler senders built on the
 * supplied sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SoftKeyFamily2 extends MessageFamily
{
	@Override
	public short getId()
	{
		return 1794;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink source)
	{
		return new SoftKeyHandler(source);
	}
}

/*
 * Message family with the fixed id 1797, whose createEndpoint wraps the given sink in a
 * ButtonSender.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ArrowKeyFamily extends MessageFamily
{
	@Override
	public short getId()
	{
		return 1797;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink source)
	{
		return new ButtonSender(source);
	}
}

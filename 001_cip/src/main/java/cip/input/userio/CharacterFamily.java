/*
 * Message family with the fixed id 1800, whose endpoints are CharKeyHandler senders over the given
 * sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CharacterFamily extends MessageFamily
{
	@Override
	public short getId()
	{
		return 1800;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink source)
	{
		return new CharKeyHandler(source);
	}
}

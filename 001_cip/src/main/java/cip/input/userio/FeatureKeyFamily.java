/*
 * Message family with the fixed id 1804, whose endpoints are FeatureKeyHandler senders wrapping
 * the supplied sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class FeatureKeyFamily extends MessageFamily
{
	@Override
	public short getId()
	{
		return 1804;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink source)
	{
		return new FeatureKeyHandler(source);
	}
}

/*
 * Identifies the config message family by id and builds a ConfigClient around a sink for it.
 */
package cip.cfg;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * 'Config' specific instance of MessageFamily. This code lets the message system know to use a
 * ConfigClient connector object to sink messages to the service.
 */
final class ConfigMessageFamily extends MessageFamily
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public short getId()
	{
		// ConfigMessageSink.dispatch ignores any message whose family id differs from this value.
		return 5632;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SinkEndpoint createEndpoint(final MessageSink sink)
	{
		return new ConfigClient(sink);
	}
}

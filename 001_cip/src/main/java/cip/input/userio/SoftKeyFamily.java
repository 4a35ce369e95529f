package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Family id 1795, with NavigationEventSender as its endpoint. It must not collide with other family
 * ids.
 */
final class SoftKeyFamily extends MessageFamily {
	@Override
	public short getId() { return 1795; }
	@Override
	public SinkEndpoint createEndpoint(MessageSink next) { return new NavigationEventSender(next); } }

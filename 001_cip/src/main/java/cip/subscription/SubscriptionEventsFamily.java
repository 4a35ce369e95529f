/*
 * Message family for SubscriptionEvents traffic, identified by id 6147, which wraps a given sink
 * in a SubscriptionEventsProxy.
 */
package cip.subscription;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SubscriptionEventsFamily extends MessageFamily {

	@Override
	public short getId() {
		return 6147;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new SubscriptionEventsProxy(sink);
	}
}

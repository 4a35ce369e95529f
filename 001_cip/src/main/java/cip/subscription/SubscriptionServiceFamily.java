/*
 * Message family for SubscriptionService traffic: SubscriptionServiceSink accepts only id 6144,
 * and createEndpoint wraps the sink in a SubscriptionServiceProxy.
 */
package cip.subscription;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SubscriptionServiceFamily extends MessageFamily {

	@Override
	public short getId() {
		return 6144;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new SubscriptionServiceProxy(sink);
	}
}

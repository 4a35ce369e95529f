/*
 * Message family for SubscriberListener traffic: SubscriberSink dispatches only messages with
 * family id 6145, and createEndpoint supplies a SubscriberProxy.
 */
package cip.subscription;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SubscriberFamily extends MessageFamily {

	@Override
	public short getId() {
		return 6145;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new SubscriberProxy(sink);
	}
}

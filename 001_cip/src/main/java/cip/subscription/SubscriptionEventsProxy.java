/*
 * Sends SubscriptionEvents calls through its sink as ParameterizedMessage objects. onSubscribed
 * goes as id 0 with owner, subscriber and info in params 1 to 3, and onUnsubscribed as id 1 with
 * owner and subscriber. Whatever decodes them must use the same ids and slots.
 */
package cip.subscription;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class SubscriptionEventsProxy extends SinkEndpoint
		implements SubscriptionEvents {
	public SubscriptionEventsProxy(MessageSink sink) {
		super(sink);
	}

	@Override
	public void onSubscribed(SubscriptionOwner owner, TransactionId subscriber, SubscriptionInfo state) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)0, owner, subscriber, state));
	}

	@Override
	public void onUnsubscribed(SubscriptionOwner owner, TransactionId subscriber) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)1, owner, subscriber));
	}

}

/*
 * Encodes SubscriptionService calls as ParameterizedMessage objects for its sink. subscribe is id
 * 0 with owner, transaction id, info and listener in params 1 to 4, and unsubscribe is id 1 with
 * owner, transaction id and listener in params 1 to 3. SubscriptionServiceSink relies on these
 * exact slots.
 */
package cip.subscription;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class SubscriptionServiceProxy extends SinkEndpoint
		implements SubscriptionService {
	public SubscriptionServiceProxy(MessageSink sink) {
		super(sink);
	}

	@Override
	public void subscribe(SubscriptionOwner owner, TransactionId transactionId, SubscriptionInfo subscription,
												SubscriberListener listener) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)0, owner, transactionId, subscription, listener));
	}

	@Override
	public void unsubscribe(SubscriptionOwner owner, TransactionId transactionId, SubscriberListener listener) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)1, owner, transactionId, listener));
	}

}

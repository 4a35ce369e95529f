/*
 * Turns SubscriberListener callbacks into ParameterizedMessage objects for its sink, so the real
 * listener runs wherever SubscriberSink is attached. The message ids do not follow the interface's
 * declaration order: 0 is subscribe, 1 is state change and 2 is unsubscribe. SubscriberSink's
 * switch relies on exactly these numbers.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class SubscriberProxy extends SinkEndpoint
		implements SubscriberListener {
	public SubscriberProxy(MessageSink sink) {
		super(sink);
	}

	@Override
	public void onSubscribe(SubscriptionOwner owner, TransactionId transactionId) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)0, owner, transactionId));
	}

	@Override
	public void onStateChange(SubscriptionOwner owner, TransactionId transactionId, StateValue state) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)1, owner, transactionId, state));
	}

	@Override
	public void onUnsubscribe(SubscriptionOwner owner, TransactionId transactionId) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)2, owner, transactionId));
	}

}

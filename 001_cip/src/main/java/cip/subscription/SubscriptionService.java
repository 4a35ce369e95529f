package cip.subscription;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface SubscriptionService extends SystemListener {
	// when a user wants to subscribe
	void subscribe(SubscriptionOwner owner, TransactionId transactionId, SubscriptionInfo subscription, SubscriberListener listener);
	// when a user wants to unsubscribe
	void unsubscribe(SubscriptionOwner owner, TransactionId transactionId, SubscriberListener listener);

	/**
	 * Family used by SubscriptionServiceProxy and SubscriptionServiceSink. Subscribe is message 0
	 * and unsubscribe is message 1.
	 */
	MessageFamily family = new SubscriptionServiceFamily();
}

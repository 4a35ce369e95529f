/*
 * Callbacks a subscriber receives about its own subscription, keyed by transaction id;
 * SubscriptionManager calls them on the listener stored in each record.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface SubscriberListener extends SystemListener {
	void onSubscribe(SubscriptionOwner owner, TransactionId transactionId);
	void onUnsubscribe(SubscriptionOwner owner, TransactionId transactionId);
	void onStateChange(SubscriptionOwner owner, TransactionId transactionId, StateValue state);

	MessageFamily family = new SubscriberFamily();
}

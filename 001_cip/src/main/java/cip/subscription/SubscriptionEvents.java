/*
 * Owner-side notifications that a subscription was created or removed; SubscriptionManager sends
 * them to its single registered listener.
 */
package cip.subscription;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface SubscriptionEvents extends SystemListener {
	void onSubscribed(SubscriptionOwner owner, TransactionId subscriber, SubscriptionInfo state);
	void onUnsubscribed(SubscriptionOwner owner, TransactionId subscriber);

	MessageFamily family = new SubscriptionEventsFamily();
}

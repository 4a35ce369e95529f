/*
 * Immutable entry in SubscriptionManager's table for one transaction, holding the subscriber's
 * listener, the subscription info, the transaction id and owner, and the creating manager.
 */
package cip.subscription;

class SubscriptionRecord {
	final SubscriberListener listener;
	final SubscriptionInfo subscribee;
	final TransactionId transactionId;
	final SubscriptionOwner owner;
	final SubscriptionManager manager;

	SubscriptionRecord(SubscriptionManager manager, SubscriberListener listener, SubscriptionInfo subscribee, TransactionId transactionId, SubscriptionOwner owner) {
		this.manager = manager;
		this.listener = listener;
		this.subscribee = subscribee;
		this.transactionId = transactionId;
		this.owner = owner;
	}
}

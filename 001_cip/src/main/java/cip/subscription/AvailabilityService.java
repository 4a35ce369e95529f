package cip.subscription;

import cip.app.StateValue;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
  * A message oriented interface that allows clients that provide availability
  * and unavailability of the subscription service.
  */
public interface AvailabilityService extends SystemListener {
	/**
	 * SubscriptionManager holds one listener: a later call replaces it, and null stops the events.
	 */
	void setListener(SubscriptionEvents listener);
	void setAvailable();
	void setUnavailable();
	void expire(SubscriptionOwner owner, TransactionId transactionId);
	void reject(SubscriptionOwner owner, TransactionId transactionId);
	/**
	 * SubscriptionManager ignores unknown transaction ids.
	 */
	void setState2(SubscriptionOwner owner, TransactionId transactionId, StateValue state);


	MessageFamily family = new AvailabilityFamily();
}

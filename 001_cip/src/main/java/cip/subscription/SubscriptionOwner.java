package cip.subscription;

import cip.pool.Identifiable;

/**
  * A SubscriptionOwner is used to verify which specific component has subscribed to a
  * particular presence resource. The subscription framework supports a single
  * SubscriptionOwner.
  */
public class SubscriptionOwner extends Identifiable {

	public static final SubscriptionOwner INSTANCE = new SubscriptionOwner();

	/**
	 * Private, so INSTANCE is the only owner. SubscriptionManager only checks that it is non-null.
	 */
	private SubscriptionOwner() {
	}

}

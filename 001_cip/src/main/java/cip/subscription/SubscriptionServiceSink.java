/*
 * Decodes SubscriptionServiceProxy messages and calls subscribe or unsubscribe on the wrapped
 * target, which for SubscriptionManager's endpoint is the manager itself.
 */
package cip.subscription;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class SubscriptionServiceSink implements MessageSink {
	private final SubscriptionService target;

	public SubscriptionServiceSink(SubscriptionService target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(Message message) {
		SubscriptionServiceSink.dispatch(target, message);
	}

	private static void dispatch(SubscriptionService target, Message m) {
		// Other families are left untouched; a message of this family must be a
		// ParameterizedMessage, or the cast throws.
		if (m.getFamily().getId() == SubscriptionService.family.getId()) {
			ParameterizedMessage pm = (ParameterizedMessage) m;

			// Ids other than 0 and 1 are ignored, and a wrong param type surfaces as
			// ClassCastException here rather than in the caller.
			switch (pm.getID()) {
				case 0:
					target.subscribe((SubscriptionOwner)pm.getParam1(),
														(TransactionId)pm.getParam2(),
														(SubscriptionInfo)pm.getParam3(),
														(SubscriberListener)pm.getParam4());
								break;
						case 1:
					target.unsubscribe((SubscriptionOwner)pm.getParam1(),
														(TransactionId)pm.getParam2(),
														(SubscriberListener)pm.getParam3());
								break;
			}
		}
    }
}

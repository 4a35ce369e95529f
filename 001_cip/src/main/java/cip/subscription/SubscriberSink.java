/*
 * Decodes SubscriberProxy messages back into SubscriberListener calls on the wrapped target,
 * casting params 1 to 3 to owner, transaction id and state.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class SubscriberSink implements MessageSink {
	private final SubscriberListener target;

	public SubscriberSink(SubscriberListener target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(Message message) {
		SubscriberSink.dispatch(target, message);
	}

	private static void dispatch(SubscriberListener target, Message m) {
		// Other families are ignored; a message of this family that is not a ParameterizedMessage
		// fails the cast with ClassCastException.
		if (m.getFamily().getId() == SubscriberListener.family.getId()) {
			ParameterizedMessage pm = (ParameterizedMessage) m;

			// Ids other than 0, 1 and 2 are ignored without error.
			switch (pm.getID()) {
				case 0:
					target.onSubscribe((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2());
					break;
				case 1:
					target.onStateChange((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2(), (StateValue)pm.getParam3());
					break;
				case 2:
					target.onUnsubscribe((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2());
					break;
			}
		}
    }
}

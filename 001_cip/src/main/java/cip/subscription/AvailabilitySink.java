/*
 * Receiving side of AvailabilityService messages: sinkMessage decodes each message built by
 * AvailabilityProxy and calls the matching method on the wrapped target, using the proxy's
 * numbering in reverse.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class AvailabilitySink implements MessageSink {
	private final AvailabilityService target;

	public AvailabilitySink(AvailabilityService target) {
		this.target = target;
	}

	@Override
	public void sinkMessage(Message message) {
		AvailabilitySink.dispatch(target, message);
	}

	private static void dispatch(AvailabilityService target, Message m) {
		// Messages of any other family are dropped silently; a message of this family must be a
		// ParameterizedMessage, or the cast throws ClassCastException.
		if (m.getFamily().getId() == AvailabilityService.family.getId()) {

			ParameterizedMessage pm = (ParameterizedMessage) m;

			// Message ids outside 0 to 5 match no case and are ignored.
			switch (pm.getID())
			{
				case 0:
					target.setListener((SubscriptionEvents)pm.getParam1());
								break;
				case 1:
					target.expire((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2());
								break;
				case 2:
					target.reject((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2());
								break;
				case 3:
					target.setState2((SubscriptionOwner)pm.getParam1(), (TransactionId)pm.getParam2(), (StateValue)pm.getParam3());
								break;
				case 4:
					target.setAvailable();
								break;
				case 5:
					target.setUnavailable();
								break;
			}
		}
    }
}

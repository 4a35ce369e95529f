/*
 * Client side of AvailabilityService that turns each call into a ParameterizedMessage for its sink
 * instead of acting on it. Each method has a fixed message number, from 0 for setListener to 5 for
 * setUnavailable, with its arguments in param slots 1 to 3. AvailabilitySink decodes the same
 * numbers and slots, so the two classes must change together.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class AvailabilityProxy extends SinkEndpoint
		implements AvailabilityService {
	public AvailabilityProxy(MessageSink sink) {
		super(sink);
	}

	@Override
	public void setListener(SubscriptionEvents listener) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)0, listener));
	}

	@Override
	public void expire (SubscriptionOwner owner, TransactionId transactionId) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)1, owner, transactionId));
	}

	@Override
	public void reject (SubscriptionOwner owner, TransactionId transactionId) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)2, owner, transactionId));
	}

	@Override
	public void setState2(SubscriptionOwner owner, TransactionId transactionId, StateValue state) {
		// Id 3 carries owner, transactionId and state in slots 1, 2 and 3, which AvailabilitySink
		// case 3 casts back in that order.
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)3, owner, transactionId, state));
	}

	@Override
	public void setAvailable() {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)4));
	}

	@Override
	public void setUnavailable() {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short)5));
	}
}

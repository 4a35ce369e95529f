/*
 * Message family for AvailabilityService traffic: AvailabilitySink matches its id 6146, and
 * createEndpoint wraps a sink in an AvailabilityProxy.
 */
package cip.subscription;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class AvailabilityFamily extends MessageFamily {

	@Override
	public short getId() {
		return 6146;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new AvailabilityProxy(sink);
	}
}

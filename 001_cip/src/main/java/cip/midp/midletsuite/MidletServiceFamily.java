/*
 * Tags MIDlet-service messages with id 5249 and builds a MidletServiceProxy for a sink, so service
 * calls become messages to that sink.
 */
package cip.midp.midletsuite;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

//class MidletServiceFamily
final class MidletServiceFamily extends MessageFamily {

	@Override
	public short getId() {
		return 5249;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new MidletServiceProxy(sink);
	}

}
// endclass MidletServiceFamily

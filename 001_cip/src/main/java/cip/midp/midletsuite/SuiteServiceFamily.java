/*
 * Tags suite-service messages with id 5248 and builds a SuiteServiceProxy for a sink, so listener
 * calls become messages to that sink.
 */
package cip.midp.midletsuite;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

//class SuiteServiceFamily
final class SuiteServiceFamily extends MessageFamily {

	@Override
	public short getId() {
		return 5248;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new SuiteServiceProxy(sink);
	}

}
// endclass SuiteServiceFamily

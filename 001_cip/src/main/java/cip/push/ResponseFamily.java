/*
 * Message family with id 3585 whose endpoints are ResponseProxy objects, so response callbacks can
 * travel as queued messages.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ResponseFamily extends MessageFamily {
	public ResponseFamily() {
		super();
	}
	public short getId() {
		return 3585;
	}
    public SinkEndpoint createEndpoint(MessageSink sink) {
    	return new ResponseProxy(sink);
    }
}

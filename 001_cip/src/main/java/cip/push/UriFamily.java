/*
 * Message family with id 3586 whose endpoints are UriProxy objects, so URI fetch calls can be
 * queued.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class UriFamily extends MessageFamily {
	public UriFamily() {
		super();
	}
	public short getId() {
		return 3586;
	}
    public SinkEndpoint createEndpoint(MessageSink sink) {
    	return new UriProxy(sink);
    }
}

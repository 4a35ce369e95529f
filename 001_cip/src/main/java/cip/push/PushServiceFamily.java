/*
 * Message family with id 3584 whose endpoints are PushServiceProxy objects, turning PushListener
 * calls into queued messages.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class PushServiceFamily extends MessageFamily {
	public PushServiceFamily() {
		super();
	}
	public short getId() {
		return 3584;
	}
    public SinkEndpoint createEndpoint(MessageSink sink) {
    	return new PushServiceProxy(sink);
    }
}

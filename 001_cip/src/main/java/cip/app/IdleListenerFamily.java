/*
 * Message family with id 3080 whose endpoint is an IdleListenerProxy, which has no methods and
 * only holds the sink.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class IdleListenerFamily
    extends MessageFamily {

    public IdleListenerFamily() {
    }

    public short getId() {
        return 3080;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new IdleListenerProxy(sink);
    }
}

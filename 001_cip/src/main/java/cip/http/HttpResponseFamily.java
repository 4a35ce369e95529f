/*
 * Message family with id 1025 whose endpoints are HttpResponseProxy objects forwarding to the
 * given sink.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class HttpResponseFamily extends MessageFamily {
    public short getId() {
        return 1025;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new HttpResponseProxy(sink);
    }
}

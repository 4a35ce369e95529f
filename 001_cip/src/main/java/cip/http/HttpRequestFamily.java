/*
 * Message family with id 1024 whose endpoints are HttpTaskProxy objects wrapping the given sink.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class HttpRequestFamily extends MessageFamily {
    public short getId() {
        return 1024;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new HttpTaskProxy(sink);
    }
}

/*
 * Message family with id 3072 that wraps a sink in a ValueListenerProxy, turning ContextSettings
 * calls into messages.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ValueListenerFamily
    extends MessageFamily {

    public ValueListenerFamily() {
    }

    public short getId() {
        return 3072;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new ValueListenerProxy(sink);
    }

}

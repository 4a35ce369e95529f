/*
 * Message family with id 3078 that wraps a sink in a TextListenerProxy, turning setText calls into
 * messages.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class TextListenerFamily
    extends MessageFamily {

    public TextListenerFamily() {
    }

    public short getId() {
        return 3078;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new TextListenerProxy(sink);
    }

}

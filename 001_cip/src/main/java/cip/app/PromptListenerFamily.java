/*
 * Message family with id 3081 whose endpoints are PromptListenerProxy objects, so a sink wrapped
 * by it receives ApplicationListener calls as messages.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class PromptListenerFamily
    extends MessageFamily {
    public PromptListenerFamily() {
    }

    public short getId() {
        return 3081;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new PromptListenerProxy(sink);
    }

}

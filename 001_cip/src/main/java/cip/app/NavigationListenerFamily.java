/*
 * Message family with id 3073 that creates a NavigationListenerProxy around a sink, so
 * ApplicationDescriptor calls become messages.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class NavigationListenerFamily
    extends MessageFamily {

    public NavigationListenerFamily() {
    }

    public short getId() {
        return 3073;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new NavigationListenerProxy(sink);
    }

}

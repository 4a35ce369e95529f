/*
 * Message family with id 3079 that wraps a sink in a DigitListenerProxy, turning setDigit calls
 * into messages.
 */
package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class DigitListenerFamily
    extends MessageFamily {

    public DigitListenerFamily() {
    }

    public short getId() {
        return 3079;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new DigitListenerProxy(sink);
    }

}

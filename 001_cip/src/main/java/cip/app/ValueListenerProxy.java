/*
 * Sends each setValue call to the sink as a message with id 0, with the event first and the value
 * boxed as an Integer second, the order ValueListenerDispatcher reads.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class ValueListenerProxy extends SinkEndpoint
    implements ContextSettings {
    public ValueListenerProxy(MessageSink sink) {
        super(sink);
    }

    public void setValue(AppEvent event, int value) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 0,
                                     event,
                                     new Integer(value)));
    }
}

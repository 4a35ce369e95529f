/*
 * Sends each setText call to the sink as a message with id 1 and the text as its only parameter;
 * the dispatcher ignores the id.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class TextListenerProxy
    extends SinkEndpoint
    implements TextListener {

    public TextListenerProxy(MessageSink sink) {
        super(sink);
    }

    public void setText(String text) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 1,
                                     text));
    }
}

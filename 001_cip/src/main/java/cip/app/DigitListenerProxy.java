/*
 * Sends each setDigit call to the sink as a family2 message with id 1 and the Integer as its only
 * parameter.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class DigitListenerProxy
    extends SinkEndpoint
    implements DigitListener {

    public DigitListenerProxy(MessageSink sink) {
        super(sink);
    }

    public void setDigit(Integer digit) {
        getSink().sinkMessage(
            new ParameterizedMessage(family2, this, (short) 1,
                                     digit));
    }
}

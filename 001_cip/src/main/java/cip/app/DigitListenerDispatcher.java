/*
 * Hands the Integer parameter of each family2 message from a sink to the wrapped listener's
 * setDigit.
 */
package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class DigitListenerDispatcher
    implements MessageSink {

    private final DigitListener listener;

    public DigitListenerDispatcher(DigitListener listener) {
        this.listener = listener;
    }

    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }

    private static void dispatch(DigitListener listener, Message message) {

        // The check is against family2, not family. The message id is not read, so every matching
        // message is taken as a digit.
        if (message.getFamily().getId() != DigitListener.family2.getId())
            return;

        final ParameterizedMessage msg =
            (ParameterizedMessage) message;

        listener.setDigit( (Integer) msg.getParam1() );
    }
}

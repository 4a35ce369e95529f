/*
 * Passes the string parameter of each text-family message from a sink to the wrapped listener's
 * setText.
 */
package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class TextListenerDispatcher
    implements MessageSink  {

    private final TextListener listener;

    public TextListenerDispatcher(TextListener listener) {
        this.listener = listener;
    }

    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }

    private static void dispatch(TextListener listener, Message message) {

        if (message.getFamily().getId() != TextListener.family.getId())
            return;

        final ParameterizedMessage msg =
            (ParameterizedMessage) message;

        // The message id is not checked, so any message of this family is treated as a text
        // update.
        listener.setText( (String) msg.getParam1() );
    }
}

/*
 * Unpacks ContextSettings messages from a sink and calls setValue on the wrapped listener.
 */
package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ValueListenerDispatcher
    implements MessageSink {

    private final ContextSettings listener;

    public ValueListenerDispatcher(ContextSettings listener) {
        this.listener = listener;
    }

    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }

    private static void dispatch(ContextSettings listener, Message message) {

        if (message.getFamily().getId() != ContextSettings.family.getId())
            return;

        ParameterizedMessage msg = (ParameterizedMessage) message;

        // The message id is not checked, so every message of this family is read as an event plus
        // a boxed int. The value is stored in EventValueStore before the listener is told.
        AppEvent event = (AppEvent) msg.getParam1();
        int value = ( (Integer) msg.getParam2()).intValue();
        EventValueStore.put(event, value);
        listener.setValue(event, value);
    }

}

/*
 * Receives messages and replays them as CanvasListener calls, holding the listener weakly and
 * dropping messages once it has been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * message dispatcher
 */
public final class CanvasListenerWrapper implements MessageSink {

    private final WeakReference listenerRef;

    /**
     * initialize wrapper
     * @param listener
     */
    public CanvasListenerWrapper(final CanvasListener listener) {
        super();
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void sinkMessage(final Message message) {
        final CanvasListener listener = (CanvasListener) listenerRef.get();
        if (listener != null) {
            dispatch(listener,
                    message);
        }
    }

    /**
     * dispatch message
     * @param listener
     * @param message
     */
    private static void dispatch(final CanvasListener listener,
            final Message message) {
        // Only messages of the CanvasListener family are handled. Id 1 resets; id 2 unboxes the
        // Boolean argument and passes it to setState. Other ids make no call.
        if (message.getFamily().getId() == CanvasListener.family.getId()) {

            final ParameterizedMessage parameterized =
                    (ParameterizedMessage) message;

            switch (message.getID()) {
                case 1:
                    listener.reset();
                    break;
                case 2:
                    listener.setState(((Boolean) parameterized.getParam1()).booleanValue());
                    break;
            }
            // Release applies only to thread messages; the plain ParameterizedMessage that
            // CanvasProxy sends skips this step.
            if (parameterized instanceof ThreadMessage) {
                ((ThreadMessage) parameterized).releaseIfPending();
            }
        }
    }
}

/*
 * Receives messages and replays them as AlertListener calls. The listener is held weakly, so
 * messages that arrive after it has been collected are dropped.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 *
 * Listener handler for Gauges and Alert types
 *
 */
public final class AlertListenerProxyHandler implements MessageSink {

    private final WeakReference listenerRef;

    /**
     * initialize listener
     * @param listener
     *
     */
    public AlertListenerProxyHandler(final AlertListener listener) {
        super();
        listenerRef = new WeakReference(listener);
    }

    // interface MessageSink
    @Override
    public void sinkMessage(final Message message) {
        // Makes no call once the listener has been collected; a pending thread message is still released.
        final AlertListener listener = (AlertListener) listenerRef.get();
        if (listener != null) {
            dispatch(listener, message);
        } else if (message.getFamily().getId() == AlertListener.family.getId()
                && message instanceof ThreadMessage) {
            ((ThreadMessage) message).releaseIfPending();
        }
    }

    /**
     * handler
     * @param listener
     * @param message
     */
    private static void dispatch(final AlertListener listener,
            final Message message) {
        // Messages from any other family are ignored and are not released.
        if (message.getFamily().getId() == AlertListener.family.getId()) {
            final ParameterizedMessage parameterized = (ParameterizedMessage) message;
            // Ids must match those that AlertProxy sends; unknown ids make no call but are still
            // released.
            switch (message.getID()) {
                case 1:
                    listener.setValue(((Integer) parameterized.getParam1()).intValue());
                    break;
                case 2:
                    listener.setAlert((AlertType) parameterized.getParam1());
                    break;
                case 3:
                    listener.setText((String) parameterized.getParam1());
                    break;
                case 4:
                    listener.setImage((Image) parameterized.getParam1());
                    break;
                case 5:
                    listener.setGauge((Gauge) parameterized.getParam1());
                    break;
            }

            // Thread messages are released after the call, so a sender that waits on the message
            // can continue.
            if (parameterized instanceof ThreadMessage) {
                ((ThreadMessage) parameterized).releaseIfPending();
            }
        }
    }
}

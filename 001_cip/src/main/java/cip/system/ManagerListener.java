/*
 * Receives timer messages from a sink and calls timerFired for ID 1 or timerCanceled for ID 2 on
 * the wrapped listener. QueueHandle borrows each TimerEvent from a pool, so this sink also returns
 * it by releasing the message after dispatch.
 */
package cip.system;

import cip.logger.LogLevel;

/**
 * A message sink that delegates timer messages to a {@link TimerListener} implementation.
 */
public final class ManagerListener implements MessageSink {
    private final TimerListener listener;

    /**
     * Create a ManagerListener over the given {@link TimerListener}.
     *
     * @param listener a timer listener
     */

    public ManagerListener(TimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void sinkMessage(Message message) {
        try {
            dispatch( this.listener, message);
        } catch (Throwable t) {
            if (SystemLog.isLoggable(LogLevel.DEBUG)) {
                SystemLog.tracer.logException(t);
            }
        } finally {
            // The message is released after dispatch, also when the listener failed
            message.release();
        }
    }

    private static void dispatch(TimerListener listener, Message message) {
        if (message.getFamily().getId() == TimerListener.family.getId())     {
            // The cast relies on every message of this family being a TimerEvent, whose ID is the
            // eventType set by QueueHandle.
            TimerEvent event = (TimerEvent)message;
            if (message.getID() == 1) {
                listener.timerFired(event.timer);
            } else if (message.getID() == 2) {
                listener.timerCanceled(event.timer);
            }
        }
    }
}

/*
 * Implements TimerListener by filling a TimerEvent borrowed from its own ObjectPool and sending it
 * to the sink, so a timer event needs no new message object. The receiving sink releases the
 * event, and dispose closes the pool before the SinkEndpoint cleanup.
 */
package cip.system;

import cip.pool.ObjectPool;

public final class QueueHandle extends SinkEndpoint implements TimerListener  {
    private ObjectPool events;

    public QueueHandle(MessageSink sink) {
        this(sink, 4);
    }
    public QueueHandle(MessageSink sink, int size) {
        super(sink);
        // The pool is sized with size and four times size, so the default constructor gives 4 and
        // 16.
        events = new ObjectPool("ITimerListener", TimerEvent.class,
                size, size * 2 * 2);
    }
    @Override
    public void dispose() {
        events.close();
        super.dispose();
    }
    /** {@inheritDoc}
     * @link {@link cip.system.TimerListener#timerFired(Timer2)}
     * @param timer A timer that fired
     * @see cip.system.TimerListener
     */
    @Override
    public void timerFired(Timer2 timer) {
        // Events are taken from the pool and released by the receiving sink
        TimerEvent event = (TimerEvent)events.borrow(-1);
        // Pooled events are reused, so the source, type and timer are written on every borrow to
        // replace values from an earlier use.
        event.source = this;
        event.eventType = 1;
        event.timer = timer;
        getSink().sinkMessage(event);
    }
    /** {@inheritDoc}
     * @link cip.system.TimerListener#timerCanceled(Timer2)
     * @param timer A timer that was cancelled
     * @see cip.system.TimerListener
     */
    @Override
    public void timerCanceled(Timer2 timer) {
        TimerEvent event = (TimerEvent)events.borrow(-1);
        event.source = this;
        // Type 2 is what ManagerListener maps to timerCanceled.
        event.eventType = 2;
        event.timer = timer;
        getSink().sinkMessage(event);
    }
}

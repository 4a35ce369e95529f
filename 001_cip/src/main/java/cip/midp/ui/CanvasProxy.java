/*
 * Turns CanvasListener calls into plain ParameterizedMessage objects sent to the dispatcher. Reset
 * carries no argument; setState boxes its flag as a Boolean. The ids match those that
 * CanvasListenerWrapper decodes.
 */
package cip.midp.ui;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * CanvasListener proxy that posts calls as messages
 */
public final class CanvasProxy extends ThreadSafeSink implements CanvasListener {

    /**
     * initialize proxy
     * @param dispatcher
     */
    public CanvasProxy(final MessageSink dispatcher) {
        super(dispatcher);
    }

    // interface CanvasListener

    @Override
    public void reset() {
        send(new ParameterizedMessage(family, this, (short) 1));
    }

    @Override
    public void setState(final boolean enabled) {
        send(new ParameterizedMessage(
                family,
                this,
                (short) 2,
                new Boolean(enabled)));
    }
}

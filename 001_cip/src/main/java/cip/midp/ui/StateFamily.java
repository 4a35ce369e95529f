/*
 * Names the message family used by CanvasListener; its endpoints are CanvasProxy instances
 * wrapping the given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Message family of CanvasListener
 */
final class StateFamily extends MessageFamily {

    @Override
    public short getId() {
        return 5120;
    }

    @Override
    public SinkEndpoint createEndpoint(final MessageSink manager) {
        return new CanvasProxy(manager);
    }
}

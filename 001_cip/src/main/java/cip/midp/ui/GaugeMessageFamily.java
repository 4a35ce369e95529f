/*
 * Names the message family shared by AlertListener traffic; endpoints created for a sink are
 * AlertProxy instances.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class GaugeMessageFamily extends MessageFamily {

    @Override
    public short getId() {
        // AlertListenerProxyHandler compares this id to decide whether a message belongs to the
        // family.
        return 5122;
    }

    @Override
    public SinkEndpoint createEndpoint(final MessageSink handler) {
        return new AlertProxy(handler);
    }
}

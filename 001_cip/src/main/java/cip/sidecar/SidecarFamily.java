/*
 * Tags sidecar messages with the fixed id 5376, and wraps a sink in a SidecarProxy so that
 * controller calls become messages on that sink.
 */
package cip.sidecar;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SidecarFamily extends MessageFamily {
    @Override
    public short getId() {
        return 5376;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new SidecarProxy(sink);
    }
}

/*
 * Assigns family id 1542 and builds QueueProxy endpoints that forward statusChanged calls to a
 * sink.
 */
package cip.system;

final class QueueKeyFamily extends MessageFamily {
    @Override
    public short getId() {
        return 1542;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new QueueProxy(sink);
    }
}

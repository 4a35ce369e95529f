/*
 * Gives connection listener messages family id 1539 and creates ConnectionListenerProxy endpoints
 * over a sink.
 */
package cip.system;

final class ConnectionListenerFamily extends MessageFamily {
    @Override
    public short getId() {
        return 1539;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new ConnectionListenerProxy(sink);
    }
}

/*
 * Gives reset-control messages family id 1541 and creates ResetControlProxy endpoints over a given
 * sink.
 */
package cip.system;

final class ResetControlFamily extends MessageFamily {
    @Override
    public short getId() {
        return 1541;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
       return new ResetControlProxy(sink);
    }
}

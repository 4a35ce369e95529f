/*
 * Gives timer messages family id 1540 and creates QueueHandle endpoints that send pooled
 * TimerEvents.
 */
package cip.system;

final class TimerListenerFamily extends MessageFamily {
    @Override
    public short getId() {
        return 1540;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new QueueHandle(sink);
    }
}

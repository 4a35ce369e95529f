/*
 * Sends each statusChanged call as message ID 1 with the status as the first parameter, the layout
 * QueueTask.dispatch reads.
 */
package cip.system;

public final class QueueProxy extends SinkEndpoint implements QueueKey {
    public QueueProxy(MessageSink sink) {
        super(sink);
    }
    @Override
    public void statusChanged(ComponentStatus status) {
        getSink().sinkMessage(new ParameterizedMessage(family, this, 
            (short)1, status));
    }
}

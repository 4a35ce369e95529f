package cip.sccp;

import cip.io.StreamHandle;
import cip.mmgr.OpenChannelAckIF;

/**
 * Passes the media manager's ack of a multimedia channel to the call manager's connection.
 */
final class EventSink implements OpenChannelAckIF
{
    private final SccpEventSink sink;

    EventSink(SccpEventSink sink)
    {
        this.sink = sink;
    }

    @Override
    public void openChannelAck(int id, StreamHandle handle, short port, int status)
    {
        sink.onOpenChannelAck(id, handle, port, status, 0);
    }
}

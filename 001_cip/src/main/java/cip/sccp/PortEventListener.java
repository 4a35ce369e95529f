package cip.sccp;

import cip.callagent.LineIdentity;
import cip.io.StreamHandle;
import cip.mmgr.PortReqAckIF;

/**
 * Reports a port the media manager reserved for a call as a reservation to the call manager.
 */
final class PortEventListener implements PortReqAckIF
{
    private final LineIdentity call;
    private final SccpEventSink sink;

    PortEventListener(LineIdentity call, SccpEventSink sink)
    {
        this.call = call;
        this.sink = sink;
    }

    /** first is the reservation mode, second the port number asked for. */
    @Override
    public void portReqAck(int id, int first, int second, StreamHandle handle, short port, short otherPort, int status)
    {
        sink.onReserve(id, call.getId(), second, handle, port, otherPort, first);
    }
}

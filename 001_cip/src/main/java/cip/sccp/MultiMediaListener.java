package cip.sccp;

import cip.callagent.LineIdentity;
import cip.io.StreamHandle;
import cip.mmgr.PortReqAckIF;

/**
 * Passes the ports of a multimedia receive channel of a call to the call manager's connection.
 */
final class MultiMediaListener implements PortReqAckIF
{
    private final LineIdentity call;
    private final SccpEventSink sink;

    MultiMediaListener(LineIdentity call, SccpEventSink sink)
    {
        this.call = call;
        this.sink = sink;
    }

    @Override
    public void portReqAck(int id, int first, int second, StreamHandle handle, short port, short otherPort, int status)
    {
        sink.onPortReqAck(id, first, call.getId(), handle, port, otherPort, status);
    }
}

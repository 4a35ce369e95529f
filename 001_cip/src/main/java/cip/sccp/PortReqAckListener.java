/*
 * Adapts the media manager's port-request ack to SccpEventSink, forwarding all seven arguments
 * unchanged and in the same order.
 */
package cip.sccp;

import cip.callagent.CallAgent;
import cip.io.StreamHandle;
import cip.mmgr.PortReqAckIF;

public class PortReqAckListener implements PortReqAckIF
{
    private final CallAgent agent;
    private final SccpEventSink sink;
    
    /**
     * Package-private; both references stay fixed for the listener's lifetime.
     */
    PortReqAckListener(final CallAgent agent, final SccpEventSink sink)
    {
        this.agent = agent;
        this.sink = sink;
    }
    
    @Override
    public void portReqAck(final int id, final int first, final int second, 
        final StreamHandle handle, final short port, 
        final short otherPort, final int status) 
    {
        sink.onPortReqAck(id, first, second, handle, port, otherPort, status);
    }
}

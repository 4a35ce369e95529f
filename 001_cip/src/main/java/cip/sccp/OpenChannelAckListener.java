/*
 * Adapts the media manager's open-channel ack to SccpEventSink, adding the id of the call agent
 * this listener was built for. The agent id is read at the time of each ack, not at construction.
 */
package cip.sccp;

import cip.callagent.CallAgent;
import cip.io.StreamHandle;
import cip.mmgr.OpenChannelAckIF;

public class OpenChannelAckListener implements OpenChannelAckIF
{
    private final CallAgent agent;
    private final SccpEventSink sink;
    
    /**
     * Package-private; both references stay fixed for the listener's lifetime.
     */
    OpenChannelAckListener(final CallAgent agent, final SccpEventSink sink)
    {
        this.agent = agent;
        this.sink = sink;
    }
    
    @Override
    public void openChannelAck(int id, StreamHandle handle, short port, int status) 
    {
    	// forward the ack together with the agent id
    	sink.onOpenChannelAck(id, handle, port, status, agent.getAgentId());
    }
}

/*
 * Message family for view calls: ViewSink recognises it by id 0x104, and createEndpoint wraps a
 * sink in an AgentEventSender.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ViewFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x104;
    }
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink )
    {
        return new AgentEventSender( sink );
    }
}

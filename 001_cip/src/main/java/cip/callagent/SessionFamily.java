/*
 * Message family for session calls: SessionSink recognises it by id 0x10A, and createEndpoint
 * wraps a sink in a SessionSender.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class SessionFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x10A;
    }
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink )
    {
        return new SessionSender( sink );
    }
}

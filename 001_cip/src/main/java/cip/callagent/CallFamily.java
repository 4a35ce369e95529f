/*
 * Message family for call control: CallSink recognises it by id 0x102, and createEndpoint wraps a
 * sink in a CallSender.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x102;
    }
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink )
    {
        return new CallSender( sink );
    }
}

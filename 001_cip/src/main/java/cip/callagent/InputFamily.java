/*
 * Message family for input calls: InputSink checks its id 0x100, and createEndpoint wraps a sink
 * in an InputSender.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class InputFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x100;
    }
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink )
    {
        return new InputSender( sink );
    }
}

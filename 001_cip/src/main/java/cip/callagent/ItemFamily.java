/*
 * Message family for item calls: ItemSink recognises it by id 0x101, and createEndpoint wraps a
 * sink in an ItemSender.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ItemFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x101;
    }
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink )
    {
        return new ItemSender( sink );
    }
}

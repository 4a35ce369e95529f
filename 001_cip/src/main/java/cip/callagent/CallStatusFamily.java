/*
 * Links family ID 261 to a factory that wraps a sink in a CallStatusProxy, the sending side of
 * CallStatusListener.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallStatusFamily extends MessageFamily
{
    @Override
    public short getId()
        { return (short) 261;}
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink)
        { return new CallStatusProxy( sink);}
}

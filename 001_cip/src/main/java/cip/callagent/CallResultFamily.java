/*
 * Links family ID 265 to a factory that wraps a sink in a CallResultProxy, the sending side of
 * CallResultHandler.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallResultFamily extends MessageFamily
{
    @Override
    public short getId()
        { return (short) 265;}
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink)
        { return new CallResultProxy( sink);}
}

/*
 * Links family ID 264 to a factory that wraps any MessageSink in a CallControlProxy, so
 * CallControl calls can be sent through that sink.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallControlFamily extends MessageFamily
{
    @Override
    public short getId()
        { return (short) 264;}
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink)
        { return new CallControlProxy( sink);}
}

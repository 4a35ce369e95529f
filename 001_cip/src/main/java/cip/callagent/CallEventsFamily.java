/*
 * Links family ID 262 to a factory that wraps a sink in a CallEventsProxy, the sending side of
 * CallEvents.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallEventsFamily extends MessageFamily
{
    @Override
    public short getId()
        { return (short) 262;}
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink)
        { return new CallEventsProxy( sink);}
}

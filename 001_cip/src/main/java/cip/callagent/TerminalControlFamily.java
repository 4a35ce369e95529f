/*
 * Links family ID 267 to a factory that wraps a MessageSink in a CallAgentSender endpoint.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class TerminalControlFamily extends MessageFamily
{
    @Override
    public short getId()
        { return (short) 267;}
    
    @Override
    public SinkEndpoint createEndpoint( MessageSink sink)
        { return new CallAgentSender( sink);}
}

/*
 * Message family of the agent's events to its clients: CallAgentSink recognises it by id 0x112,
 * and createEndpoint wraps a sink in a CallAgentListenerProxy.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallAgentListenerFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x112;
    }

    @Override
    public SinkEndpoint createEndpoint(MessageSink sink)
    {
        return new CallAgentListenerProxy(sink);
    }
}

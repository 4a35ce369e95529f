/*
 * Message family of the events of one call: CallListenerSink recognises it by id 0x111, and
 * createEndpoint wraps a sink in a CallListenerProxy.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class CallListenerFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x111;
    }

    @Override
    public SinkEndpoint createEndpoint(MessageSink sink)
    {
        return new CallListenerProxy(sink);
    }
}

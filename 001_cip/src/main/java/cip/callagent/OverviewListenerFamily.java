/*
 * Message family of the overview events: OverviewListenerSink recognises it by id 0x113, and
 * createEndpoint wraps a sink in an OverviewListenerProxy.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class OverviewListenerFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x113;
    }

    @Override
    public SinkEndpoint createEndpoint(MessageSink sink)
    {
        return new OverviewListenerProxy(sink);
    }
}

/*
 * Message family of the line events: LineListenerSink recognises it by id 0x110, and
 * createEndpoint wraps a sink in a LineListenerProxy.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class LineListenerFamily extends MessageFamily
{
    @Override
    public short getId()
    {
        return 0x110;
    }

    @Override
    public SinkEndpoint createEndpoint(MessageSink sink)
    {
        return new LineListenerProxy(sink);
    }
}

/*
 * The endpoint CallAgentListener.family creates; the line mirror keeps it under this name.
 */
package cip.callagent;

import cip.system.MessageSink;

public final class CallAgentListenerProxy extends CallAgentProxy
{
    public CallAgentListenerProxy(MessageSink sink)
    {
        super(sink);
    }
}

/*
 * Sending half of the agent's events to a client: dial results and line overview events become
 * CallAgentListener.family messages handed to the sink. The ids must match CallAgentSink.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public class CallAgentProxy extends SinkEndpoint implements CallAgentListener
{
    public CallAgentProxy(MessageSink sink)
    {
        super(sink);
    }

    @Override
    public void callStateChanged(DialState state, CallInfo call, BusyHandling handling, String callId)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, state, call, handling, callId));
    }

    @Override
    public void onLineAdded(int index, CallItem item, AppEvent display, LineAgent line)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2, new Integer(index), item, display, line));
    }

    @Override
    public void onLineRemoved(CallItem item)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 3, item));
    }
}

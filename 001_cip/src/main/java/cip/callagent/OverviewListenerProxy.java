/*
 * Sending half of OverviewListener: the event becomes message 1 of OverviewListener.family.
 */
package cip.callagent;

import cip.app.LineState;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class OverviewListenerProxy extends SinkEndpoint implements OverviewListener
{
    public OverviewListenerProxy(MessageSink sink)
    {
        super(sink);
    }

    /**
     * The four arguments go into param1 to param4 in signature order, under message id 1;
     * OverviewListenerSink casts them back in that same order.
     */
    @Override
    public void onCallAgentEvent(CallAgentEventType eventType, LineState lineState, CallState callState, String callId)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, eventType, lineState, callState, callId));
    }
}

/*
 * Unpacks overview event messages onto the wrapped OverviewListener.
 */
package cip.callagent;

import cip.app.LineState;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class OverviewListenerSink implements MessageSink
{
    private final OverviewListener target;

    public OverviewListenerSink(OverviewListener listener)
    {
        target = listener;
    }

    @Override
    public void sinkMessage(Message message)
    {
        // Both the family id (0x113) and message id 1 must match; anything else is dropped before
        // the cast, so it never reaches the listener.
        if (message.getFamily().getId() == OverviewListener.family.getId() && message.getID() == 1)
        {
            ParameterizedMessage pm = (ParameterizedMessage) message;
            // Casts follow the proxy's parameter order: event type, line state, call state, call
            // id.
            target.onCallAgentEvent((CallAgentEventType) pm.getParam1(), (LineState) pm.getParam2(),
                (CallState) pm.getParam3(), (String) pm.getParam4());
        }
    }
}

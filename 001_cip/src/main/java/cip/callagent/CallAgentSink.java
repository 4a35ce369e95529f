/*
 * Unpacks the agent's event messages onto the wrapped CallAgentListener, using the ids
 * CallAgentProxy writes. Messages of another family are ignored.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public class CallAgentSink implements MessageSink
{
    private final CallAgentListener target;

    public CallAgentSink(CallAgentListener listener)
    {
        target = listener;
    }

    @Override
    public void sinkMessage(Message message)
    {
        // Families are matched by numeric id, not by object identity, and other families leave
        // before the cast below, so every message of this family must be a ParameterizedMessage.
        if (message.getFamily().getId() != CallAgentListener.family.getId())
            return;
        ParameterizedMessage pm = (ParameterizedMessage) message;
        // Each parameter slot is cast to the listener argument in the same position, so a sender
        // must fill the slots in that order or a ClassCastException follows.
        switch (message.getID())
        {
        case 1:
            target.callStateChanged((DialState) pm.getParam1(), (CallInfo) pm.getParam2(), (BusyHandling) pm.getParam3(),
                (String) pm.getParam4());
            break;
        case 2:
            // The first slot is unboxed, so a null there throws NullPointerException.
            target.onLineAdded(((Integer) pm.getParam1()).intValue(), (CallItem) pm.getParam2(), (AppEvent) pm.getParam3(),
                (LineAgent) pm.getParam4());
            break;
        case 3:
            target.onLineRemoved((CallItem) pm.getParam1());
            break;
        // Ids of this family that have no case are dropped without any call.
        default:
            break;
        }
    }
}

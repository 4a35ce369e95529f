/*
 * Unpacks line event messages onto the wrapped LineListener, calling each event under both of its
 * names (the call screen's and the line mirror's); the one a listener does not implement is empty.
 * Messages of another family are ignored.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Wraps one listener; each accepted message runs one or two of its methods, in call-screen then
 * line-mirror order.
 */
public final class LineListenerSink implements MessageSink
{
    private final LineListener target;

    public LineListenerSink(LineListener listener)
    {
        target = listener;
    }

    @Override
    public void sinkMessage(Message message)
    {
        // Families are compared by id (0x110), not by instance, so any family with that id reaches
        // the cast below; every other family returns before it.
        if (message.getFamily().getId() != LineListener.family.getId())
            return;
        ParameterizedMessage pm = (ParameterizedMessage) message;
        // Ids match LineListenerProxy: 1 line, 2 call created, 3 updated, 4 cleared, 5 removed, 6
        // call list, 7 activity, 8 activity ended, 9 alert.
        switch (message.getID())
        {
        case 1:
            target.onLineChanged((AppEvent) pm.getParam1());
            target.onLineAppEvent((AppEvent) pm.getParam1());
            break;
        // Cases 2 and 4 have no line-mirror name, so only the call-screen method runs.
        case 2:
            target.onCallCreated((CallInfo) pm.getParam1(), (CallAgent) pm.getParam2());
            break;
        case 3:
            target.onCallUpdated((CallInfo) pm.getParam1());
            target.onCallChanged((CallInfo) pm.getParam1());
            break;
        case 4:
            target.onCallCleared((CallInfo) pm.getParam1());
            break;
        case 5:
            target.onCallRemoved((CallInfo) pm.getParam1());
            target.onCallDisposed((CallInfo) pm.getParam1());
            break;
        case 6:
            // Unboxing here throws ClassCastException if param2 is not a Boolean and
            // NullPointerException if it is null; ids 7 and 9 unbox the same way.
            target.onCallListChanged((CallList) pm.getParam1(), ((Boolean) pm.getParam2()).booleanValue());
            target.onLineChange((CallList) pm.getParam1(), ((Boolean) pm.getParam2()).booleanValue());
            break;
        case 7:
            target.onCallActivity(((Boolean) pm.getParam1()).booleanValue(), ((Integer) pm.getParam2()).intValue(),
                ((Long) pm.getParam3()).longValue());
            target.onStatusChanged(((Boolean) pm.getParam1()).booleanValue(), ((Integer) pm.getParam2()).intValue(),
                ((Long) pm.getParam3()).longValue());
            break;
        case 8:
            target.onCallActivityEnded();
            target.onReady();
            break;
        case 9:
            target.onAlert(((Integer) pm.getParam1()).intValue(), ((Long) pm.getParam2()).longValue());
            target.onCounterChanged(((Integer) pm.getParam1()).intValue(), ((Long) pm.getParam2()).longValue());
            break;
        // Unknown ids in this family are dropped silently.
        default:
            break;
        }
    }
}

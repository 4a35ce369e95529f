/*
 * Sending half of LineListener: each event becomes a LineListener.family message with a fixed id
 * and the arguments as parameters, handed to the sink. The ids must match LineListenerSink.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Only the nine call-screen events are overridden here; the line-mirror names keep their empty
 * defaults, because LineListenerSink fires both names from each message this proxy sends.
 */
public final class LineListenerProxy extends SinkEndpoint implements LineListener
{
    public LineListenerProxy(MessageSink sink)
    {
        super(sink);
    }

    /**
     * Every event goes through here with up to three parameters, unused slots null. The id is cast
     * to short and must match the case the sink uses to cast the slots back.
     */
    private void send(int id, Object p1, Object p2, Object p3)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) id, p1, p2, p3));
    }

    @Override
    public void onLineChanged(AppEvent line) { send(1, line, null, null); }

    @Override
    public void onCallCreated(CallInfo call, CallAgent agent) { send(2, call, agent, null); }

    @Override
    public void onCallUpdated(CallInfo call) { send(3, call, null, null); }

    @Override
    public void onCallCleared(CallInfo call) { send(4, call, null, null); }

    @Override
    public void onCallRemoved(CallInfo call) { send(5, call, null, null); }

    /**
     * Primitives are boxed because message parameters are objects; the sink casts param2 back to
     * Boolean for id 6.
     */
    @Override
    public void onCallListChanged(CallList list, boolean notify) { send(6, list, Boolean.valueOf(notify), null); }

    @Override
    public void onCallActivity(boolean selected, int callId, long timestamp)
    {
        // The order selected, callId, timestamp must match the param1 to param3 casts of case 7 in
        // the sink; reordering here breaks that cast.
        send(7, Boolean.valueOf(selected), new Integer(callId), new Long(timestamp));
    }

    @Override
    public void onCallActivityEnded() { send(8, null, null, null); }

    @Override
    public void onAlert(int callId, long timestamp) { send(9, new Integer(callId), new Long(timestamp), null); }
}

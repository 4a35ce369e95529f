/*
 * Sending half of the events of one call: each event becomes a CallListener.family message with a
 * fixed id and the arguments as parameters, handed to the sink. The ids must match
 * CallListenerSink. A call's agent keeps its listeners as these proxies.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class CallListenerProxy extends SinkEndpoint implements CallListener
{
    public CallListenerProxy(MessageSink sink)
    {
        super(sink);
    }

    private void send(int id, Object p1, Object p2, Object p3, Object p4)
    {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) id, p1, p2, p3, p4));
    }

    @Override
    public void onStatusChanged(CallInfo call, String text) { send(1, call, text, null, null); }

    @Override
    public void onFeaturesChanged(CallInfo call, AppEvent[] features) { send(2, call, features, null, null); }

    @Override
    public void onDialStarted(CallInfo call) { send(3, call, null, null, null); }

    @Override
    public void onDialStopped(CallInfo call) { send(4, call, null, null, null); }

    @Override
    public void onDigitAdded(CallInfo call, char digit) { send(5, call, String.valueOf(digit), null, null); }

    @Override
    public void onDigitsAdded(CallInfo call, String digits) { send(6, call, digits, null, null); }

    @Override
    public void onDigitRemoved(CallInfo call) { send(7, call, null, null, null); }

    @Override
    public void onCallViewChanged(CallInfo call, AppEvent view) { send(8, call, view, null, null); }

    @Override
    public void onSelectionChanged(CallInfo call, boolean selected) { send(9, call, Boolean.valueOf(selected), null, null); }

    @Override
    public void onCallState(CallState state, CallAgent agent, CallInfo call, String reason) { send(10, state, agent, call, reason); }
}

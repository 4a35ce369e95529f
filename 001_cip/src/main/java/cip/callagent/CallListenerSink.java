/*
 * Unpacks the events of one call onto the wrapped CallListener, under every name a listener may
 * implement them by (the call screen's and the line mirror's). Messages of another family are
 * ignored.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class CallListenerSink implements MessageSink
{
    private final CallListener target;

    public CallListenerSink(CallListener listener)
    {
        target = listener;
    }

    @Override
    public void sinkMessage(Message message)
    {
        // Only messages whose family id matches CallListener.family go on; any other family is
        // dropped without error.
        if (message.getFamily().getId() != CallListener.family.getId())
            return;
        ParameterizedMessage pm = (ParameterizedMessage) message;
        // For ids 1 to 9 the proxy puts the CallInfo first; for id 10 the first parameter is the
        // CallState, so call is null there and case 10 reads its own parameters.
        CallInfo call = pm.getParam1() instanceof CallInfo ? (CallInfo) pm.getParam1() : null;
        switch (message.getID())
        {
        case 1:
            target.onStatusChanged(call, (String) pm.getParam2());
            break;
        case 2:
            target.onFeaturesChanged(call, (AppEvent[]) pm.getParam2());
            break;
        case 3:
            target.onDialStarted(call);
            break;
        case 4:
            target.onDialStopped(call);
            break;
        case 5:
            // The proxy sends the digit as a one-character string, so charAt(0) gets it back.
            target.onDigitAdded(call, ((String) pm.getParam2()).charAt(0));
            break;
        case 6:
            target.onDigitsAdded(call, (String) pm.getParam2());
            break;
        case 7:
            target.onDigitRemoved(call);
            break;
        case 8:
            target.onCallViewChanged(call, (AppEvent) pm.getParam2());
            // The view goes to both onCallViewChanged and onAppEvent, so a listener gets it under
            // either name.
            target.onAppEvent(call, (AppEvent) pm.getParam2());
            break;
        case 9:
            target.onSelectionChanged(call, ((Boolean) pm.getParam2()).booleanValue());
            break;
        case 10:
            target.onCallState((CallState) pm.getParam1(), (CallAgent) pm.getParam2(), (CallInfo) pm.getParam3(),
                (String) pm.getParam4());
            break;
        // Ids the proxy does not send are ignored.
        default:
            break;
        }
    }
}

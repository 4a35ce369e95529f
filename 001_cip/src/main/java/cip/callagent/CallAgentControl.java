/*
 * What the call agent asks of a SIP call control: dialing, digits and features on its calls. The
 * agent calls the control that added itself to its CallControlStatusSink.
 */
package cip.callagent;

import cip.app.AppEvent;

public interface CallAgentControl
{
    void sendDigit(CallHandle call, char digit);

    /** Dial on a new call; params receives the dial's progress. */
    void dialNumber(String dialString, DialParams params);

    /** Dial on an existing call in the given state. */
    void dialNumberForCall(String dialString, DialParams params, CallHandle call, CallState state);

    void dialWithDefaults(String dialString, DialParams params);

    void dialWithCallInfo(String dialString, DialParams params, CallHandle call, CallState state);

    /** Pass an external application's macro to the next dial. */
    void sendStringEvent(String macroId, int macroIdLength, int feedback);

    /** The audible feedback mode of the dialer. */
    int getStatus();

    void setMode(int feedbackMode);

    void resetMode(int dialMode);

    /** A call feature (off hook, on hook, a softkey) invoked on the call, or on CallHandle.NONE. */
    void onFeatureInvoked(CallHandle call, CallFeature feature);

    /** A line button feature (speed dial, BLF, service URL...) invoked in the given call state. */
    void onFeatureObject(AppEvent feature, int state);
}

/*
 * What the call agent asks of an SCCP call control: placing calls, digits, line states and
 * features. The agent calls the control that added itself with CallAgentService.addListener.
 */
package cip.callagent;

import cip.app.AppEvent;

public interface CallAgentCallbacks
{
    void sendDigit(LineIdentity line, char digit);

    void placeCall(String number, CallTarget target, LineIdentity line, CallOptions options);

    void placeCall(String number, CallTarget target);

    void placeSecureCall(String number, CallTarget target, LineIdentity line, CallOptions options);

    void placeSecureCall(String number, CallTarget target);

    void setParameter(String name, int index, int value);

    /** Number of calls the call control has in progress. */
    int getQueueSize();

    void setMode(int mode);

    void clearMode(int mode);

    /** Ask for a line state (ACTIVATE, RELEASE or another CallAgentState) on the line. */
    void setLineState(LineIdentity line, CallAgentState state);

    void featureInvoked(AppEvent feature, int code);
}

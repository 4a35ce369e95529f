/*
 * What the call agent and its clients tell each other, in three groups, each with empty defaults
 * so an implementer takes only its own: the call control's reports on its calls (made to the
 * agent's CallControlStatusSink), the result of a dial an application asked for, and the line
 * overview events. The last two travel as messages of family; CallAgentSink unpacks them.
 */
package cip.callagent;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallAgentListener extends SystemListener
{
    /** Family of the agent's events; createEndpoint wraps a sink in a CallAgentListenerProxy. */
    MessageFamily family = new CallAgentListenerFamily();

    // Reports of the call control on its calls.
    default void setCallState(CallHandle call, CallState state, PrivacySetting privacy, CallPrivacy status) {}

    default void callStateChanged(CallHandle call, CallState state, PrivacySetting privacy, CallPrivacy status) {}

    /** Status text shown with the call. */
    default void setCallStatus(CallHandle call, String text) {}

    default void showCallStatus(CallHandle call, String text) {}

    /** Prompt shown for the call, e.g. "enter number" while off hook. */
    default void displayMessage(CallHandle call, String text) {}

    /** A digit the dialer sent on the call. */
    default void keyPressed(CallHandle call, char digit) {}

    default void deleteLastDigit(CallHandle call) {}

    default void logDisposition(CallHandle call, int reason) {}

    default void setCallSelected(CallHandle call, boolean selected) {}

    default void setSoftKeys(CallHandle call, AppDescriptor[] keys) {}

    default void updateCallInfo(CallHandle call, CallType type, CallerInfo calling, CallerInfo called,
        CallerInfo originalCalled, CallerInfo lastRedirecting, CallerInfo huntPilot, GlobalCallId globalId,
        CallSecurity security) {}

    default void updateCallSecurity(CallHandle call, CallSecurity security) {}

    default void updatePlacedCallInfo(CallHandle call, String number, String name) {}

    default void setNotification(String text, short priority) {}

    default void setTimedNotification(String text, int timeout, short priority) {}

    default void setUrgentNotification(String text, int timeout, short priority, int repeat) {}

    default void clearNotification(short priority) {}

    /** Notification shown for timeout seconds. */
    default void showNotification(String text, int timeout, int priority) {}

    // Result of a dial made for an application; callId is the dialed call's id.
    default void callStateChanged(DialState state, CallInfo call, BusyHandling handling, String callId) {}

    // Line overview events, as the line mirror names them.
    default void onLineAdded(int index, CallItem item, AppEvent display, LineAgent line) {}

    default void onLineRemoved(CallItem item) {}
}

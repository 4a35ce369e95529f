/*
 * Events of one line, sent from the line's agent to the listeners that asked for them with
 * addListener. The call screen and the line mirror each handle their own part, so every method
 * has an empty default; LineListenerSink delivers each event under both of its names.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface LineListener extends SystemListener
{
    /** Family of the line events; createEndpoint wraps a sink in a LineListenerProxy. */
    MessageFamily family = new LineListenerFamily();
    MessageFamily INTEREST = family;

    /** The line's item (label, state, data) changed. */
    default void onLineChanged(AppEvent line) {}

    /** A call appeared on the line; agent is the call's own agent. */
    default void onCallCreated(CallInfo call, CallAgent agent) {}

    default void onCallUpdated(CallInfo call) {}

    /** The call ended; its display may show the end before the call is removed. */
    default void onCallCleared(CallInfo call) {}

    default void onCallRemoved(CallInfo call) {}

    /** The line's calls in display order. */
    default void onCallListChanged(CallList list, boolean notify) {}

    default void onCallActivity(boolean selected, int callId, long timestamp) {}

    default void onCallActivityEnded() {}

    /** An incoming call alerts on the line. */
    default void onAlert(int callId, long timestamp) {}

    // The same events under the names the line mirror uses.
    default void onLineAppEvent(AppEvent line) {}

    default void onCallChanged(CallInfo call) {}

    default void onCallDisposed(CallInfo call) {}

    default void onLineChange(CallList list, boolean initializing) {}

    default void onStatusChanged(boolean selected, int callId, long timestamp) {}

    default void onReady() {}

    default void onCounterChanged(int callId, long timestamp) {}

}

/*
 * Summary events of the call agent for a line mirror: a call was added, updated or removed, with
 * the line's and the call's state and the call's id. Carried as messages of family; subscribe
 * through CallAgentCommands.
 */
package cip.callagent;

import cip.app.LineState;
import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface OverviewListener extends SystemListener
{
    MessageFamily family = new OverviewListenerFamily();

    void onCallAgentEvent(CallAgentEventType eventType, LineState lineState, CallState callState, String callId);
}

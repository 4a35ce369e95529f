package cip.callagent;

/**
 * A call as a system event handler sees it: its id, and a request to change its state.
 */
public interface CallAgentCall
{
    int getCallId();

    /** Ask for the state (ACTIVE makes the call the selected one). */
    void setState(CallAgentState state, int reason);
}

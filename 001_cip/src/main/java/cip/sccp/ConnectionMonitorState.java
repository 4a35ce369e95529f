package cip.sccp;

/**
 * Watching whether the first call manager is back (fallback to it). Rows: {event, next state, action} of StateMachine.
 */
final class ConnectionMonitorState extends StateTransitions
{
    ConnectionMonitorState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 1, 2, 5 },
            { 6, 18, 32 },
            { 12, 1, 34 } });
    }
}

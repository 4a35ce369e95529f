package cip.sccp;

/**
 * Waiting for the TCP connection to the call manager. Rows: {event, next state, action} of StateMachine.
 */
final class WfConnectState extends StateTransitions
{
    WfConnectState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 3, 3, 18 },
            { 6, 2, 17 },
            { 7, 7, 15 },
            { 8, 2, 16 },
            { 12, 1, 0 },
            { 22, 18, 34 } });
    }
}

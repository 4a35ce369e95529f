package cip.sccp;

/**
 * Waiting before the next connection attempt. Rows: {event, next state, action} of StateMachine.
 */
final class ConnectWaitState extends StateTransitions
{
    ConnectWaitState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 2, 14 },
            { 12, 1, 0 } });
    }
}

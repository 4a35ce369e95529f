package cip.sccp;

/**
 * The registration was rejected; waiting before trying again. Rows: {event, next state, action} of StateMachine.
 */
final class RegRejectWaitState extends StateTransitions
{
    RegRejectWaitState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 4, 4, 7 },
            { 6, 2, 14 },
            { 12, 1, 0 } });
    }
}

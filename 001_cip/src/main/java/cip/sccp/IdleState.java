package cip.sccp;

/**
 * No connection. Rows: {event, next state, action} of StateMachine.
 */
final class IdleState extends StateTransitions
{
    IdleState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 1, 2, 5 },
            { 2, 2, 14 },
            { 12, 1, 34 },
            { 22, 18, 32 } });
    }
}

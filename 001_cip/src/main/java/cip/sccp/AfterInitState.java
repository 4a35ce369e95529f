package cip.sccp;

/**
 * Before the first connection. Rows: {event, next state, action} of StateMachine.
 */
final class AfterInitState extends StateTransitions
{
    AfterInitState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 1, 2, 5 },
            { 2, 2, 14 },
            { 22, 18, 32 } });
    }
}

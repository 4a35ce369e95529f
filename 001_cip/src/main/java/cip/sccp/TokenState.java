package cip.sccp;

/**
 * The call manager granted the register token; registration follows. Rows: {event, next state, action} of StateMachine.
 */
final class TokenState extends StateTransitions
{
    TokenState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 11, 4 },
            { 8, 1, 6 },
            { 11, 6, 27 },
            { 12, 1, 0 } });
    }
}

package cip.sccp;

/**
 * The register token was refused for a while; waiting to ask again. Rows: {event, next state, action} of StateMachine.
 */
final class TokenWaitState extends StateTransitions
{
    TokenWaitState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 17, 3 },
            { 8, 1, 6 },
            { 12, 1, 0 },
            { 17, 14, 34 } });
    }
}

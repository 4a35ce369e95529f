package cip.sccp;

/**
 * Keep-alive sent while holding the token; waiting for its ack. Rows: {event, next state, action} of StateMachine.
 */
final class TokenKeepAliveRspState extends StateTransitions
{
    TokenKeepAliveRspState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 1, 6 },
            { 11, 6, 27 },
            { 17, 8, 11 } });
    }
}

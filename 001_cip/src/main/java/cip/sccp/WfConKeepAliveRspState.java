package cip.sccp;

/**
 * Keep-alive sent on a standby connection; waiting for its ack. Rows: {event, next state, action} of StateMachine.
 */
final class WfConKeepAliveRspState extends StateTransitions
{
    WfConKeepAliveRspState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 1, 6 },
            { 8, 1, 6 },
            { 11, 6, 2 },
            { 12, 1, 0 },
            { 17, 7, 13 } });
    }
}

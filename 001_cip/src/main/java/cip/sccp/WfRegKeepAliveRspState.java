package cip.sccp;

/**
 * Registered; keep-alive sent, waiting for its ack. Rows: {event, next state, action} of StateMachine.
 */
final class WfRegKeepAliveRspState extends StateTransitions
{
    WfRegKeepAliveRspState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 2, 22 },
            { 8, 2, 20 },
            { 12, 2, 20 },
            { 13, 10, 9 },
            { 17, 12, 21 },
            { 18, 16, 12 } });
    }
}

package cip.sccp;

/**
 * Registered; waiting for the ack of the first keep-alive. Rows: {event, next state, action} of StateMachine.
 */
final class WfRegAckKeepAliveRspState extends StateTransitions
{
    WfRegAckKeepAliveRspState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 2, 19 },
            { 8, 2, 8 },
            { 12, 2, 8 },
            { 17, 12, 21 },
            { 18, 16, 12 },
            { 21, 13, 30 } });
    }
}

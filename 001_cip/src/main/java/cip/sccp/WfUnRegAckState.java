package cip.sccp;

/**
 * Unregister sent; waiting for the ack. Rows: {event, next state, action} of StateMachine.
 */
final class WfUnRegAckState extends StateTransitions
{
    WfUnRegAckState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 1, 25 },
            { 14, 16, 31 },
            { 17, 16, 34 },
            { 19, 1, 26 },
            { 23, 19, 33 } });
    }
}

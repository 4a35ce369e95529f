package cip.sccp;

/**
 * Register token asked for; waiting for the answer. Rows: {event, next state, action} of StateMachine.
 */
final class WfTokenAckState extends StateTransitions
{
    WfTokenAckState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 8, 28 },
            { 8, 1, 6 },
            { 10, 8, 1 },
            { 12, 1, 0 },
            { 16, 14, 34 } });
    }
}

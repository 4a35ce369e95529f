package cip.sccp;

/**
 * Registration sent; waiting for the register ack. Rows: {event, next state, action} of StateMachine.
 */
final class WfRegisterState extends StateTransitions
{
    WfRegisterState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 2, 23 },
            { 8, 2, 23 },
            { 12, 2, 23 },
            { 15, 13, 24 },
            { 20, 5, 29 } });
    }
}

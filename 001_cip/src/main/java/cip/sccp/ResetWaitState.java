package cip.sccp;

/**
 * The call manager asked for a reset after a rejected registration; waiting to connect again. Rows: {event, next state, action} of StateMachine.
 */
final class ResetWaitState extends StateTransitions
{
    ResetWaitState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 2, 14 },
            { 12, 1, 0 } });
    }
}

package cip.sccp;

/**
 * Another connection took over the registration. Rows: {event, next state, action} of StateMachine.
 */
final class LockoutState extends StateTransitions
{
    LockoutState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 1, 0 },
            { 12, 1, 0 } });
    }
}

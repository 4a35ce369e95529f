package cip.sccp;

/**
 * Registered; a keep-alive goes out when the timer runs out. Rows: {event, next state, action} of StateMachine.
 */
final class RegisteredState extends StateTransitions
{
    RegisteredState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 15, 10 },
            { 8, 2, 8 },
            { 12, 2, 8 },
            { 13, 10, 9 },
            { 17, 12, 34 },
            { 18, 16, 12 },
            { 21, 12, 30 } });
    }
}

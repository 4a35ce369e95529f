package cip.sccp;

/**
 * Connected to a call manager without registering (standby): keep-alives only. Rows: {event, next state, action} of StateMachine.
 */
final class ConnectedState extends StateTransitions
{
    ConnectedState(StateMachine machine)
    {
        super(machine, new int[][] {
            { 6, 9, 4 },
            { 8, 2, 16 },
            { 9, 17, 3 },
            { 11, 6, 2 },
            { 12, 1, 0 } });
    }
}

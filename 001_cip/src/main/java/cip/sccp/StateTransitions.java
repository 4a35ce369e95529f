package cip.sccp;

/**
 * The transition rows of one state of a StateMachine: each row is {event, next state, action},
 * sorted by ascending event.
 */
class StateTransitions
{
    final StateMachine machine;
    private final int[][] rows;

    StateTransitions(StateMachine machine, int[][] rows)
    {
        this.machine = machine;
        this.rows = rows;
    }

    final int size()
    {
        return rows.length;
    }

    final int[] getTransition(int i)
    {
        return rows[i];
    }
}

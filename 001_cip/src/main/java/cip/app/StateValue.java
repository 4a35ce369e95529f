package cip.app;

/**
 * A line state made by the owner of a set of states, such as the busy-lamp states.
 */
public final class StateValue extends LineState {

    private StateValue() {
    }

    /** Creates a new state with a number of its own. */
    public static StateValue create() {
        return new StateValue();
    }
}

package cip.app;

/**
 * The identity of a state of a feature; each one made by {@link #next()} is distinct.
 */
public final class StateId extends NamedState {

    private StateId() {
    }

    /** Creates the next state identity. */
    public static StateId next() {
        return new StateId();
    }
}

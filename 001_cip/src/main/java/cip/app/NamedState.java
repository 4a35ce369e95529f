/*
 * State object with a name. When made without one, it is named from its sequence id, for example
 * "state-7" for id 7, and toString returns the name.
 */
package cip.app;

import cip.pool.SequentialId;

public class NamedState
    extends SequentialId {
    private String name;

    protected NamedState() {
        name = "state-" + getSequenceId();
    }

    protected NamedState(String name) {
        this.name = name;
    }

    public static NamedState create() {
        return new NamedState();
    }

    public static NamedState createNamed(String name) {
        return new NamedState(name);
    }

    /** Answers the number of this state, unique in this run. */
    public int getId() {
        return getSequenceId();
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return getName();
    }
}

package cip.app;

/**
 * The state of a line as its key shows it; each state has its own number.
 */
public class LineState extends NamedState {

    /** The line is idle. */
    public static final LineState IDLE = new LineState();

    protected LineState() {
    }

    /** Answers the number of the state. */
    public final int getValue() {
        return getSequenceId();
    }
}

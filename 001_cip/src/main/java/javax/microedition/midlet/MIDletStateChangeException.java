package javax.microedition.midlet;

/**
 * Signals that a requested MIDlet state change failed: a MIDlet throws it from startApp or
 * destroyApp to refuse the change.
 */
public class MIDletStateChangeException extends Exception {

    public MIDletStateChangeException() {
    }

    public MIDletStateChangeException(String s) {
        super(s);
    }
}

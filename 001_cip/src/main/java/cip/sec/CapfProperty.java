/*
 * The certificate authority proxy function (CAPF) setting: the authentication mode the
 * configuration gives for getting a locally significant certificate (0 none, 1 by authentication
 * string, 2 by null string, 3 by existing certificate, 4 by the installed LSC), and whether an
 * operation with the CAPF is running.
 */
package cip.sec;

import cip.localization.Phrases;
import cip.props.IntegerProperty;

public final class CapfProperty extends IntegerProperty {
    private boolean running;

    public CapfProperty() {
        super(0);
    }

    /** An operation with the CAPF starts. */
    void start() {
        running = true;
        setPropertyChanged();
    }

    /** The operation with the CAPF has ended. */
    public void finish() {
        running = false;
        setPropertyChanged();
    }

    public boolean isRunning() {
        return running;
    }

    public String toString() {
        String mode;
        switch (getValue()) {
            case 1:
                mode = "By Authentication String";
                break;
            case 2:
                mode = "By Null String";
                break;
            case 3:
                mode = "By Existing Certificate";
                break;
            case 4:
                mode = "By LSC";
                break;
            default:
                mode = Phrases.getPhrase(773);
                break;
        }
        return running ? mode + " ..." : mode;
    }
}

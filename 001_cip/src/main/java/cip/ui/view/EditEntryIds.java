/*
 * The setting of an authentication screen: the help ids of its two entry fields and the state
 * that decides which fields and which message it shows.
 */
package cip.ui.view;

public final class EditEntryIds {
    public final int keyA;
    public final int keyB;
    public final int state;

    public EditEntryIds(int keyA, int keyB, int state) {
        this.keyA = keyA;
        this.keyB = keyB;
        this.state = state;
    }
}

/*
 * Reports of a call control on the phone as a whole: the message waiting lamp, line button states
 * and reset requests.
 */
package cip.callagent;

import cip.app.NamedState;

public interface ManagementHandler
{
    void changeMwiLamp(int line, int lamp);

    void requestReset(ResetType type);

    /**
     * Redraw a line button: index is the line number, button its position (index - 1), label its
     * text, icon its icon id, state its lamp state and featureId the feature it carries.
     */
    void showButton(int index, int button, String label, int flags, int icon, NamedState state, int mode,
        int extra, int featureId);
}

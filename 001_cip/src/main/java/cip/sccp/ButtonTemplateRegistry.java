package cip.sccp;

import cip.app.AppEvent;

/**
 * The softkey sets the call manager defined: set n holds the softkeys (from the softkey
 * template) it shows, in order. Select-softkeys messages pick a set for a call by its index.
 */
final class ButtonTemplateRegistry
{
    private static final ButtonTemplateRegistry instance = new ButtonTemplateRegistry();

    private AppEvent[][] sets = new AppEvent[0][];

    static ButtonTemplateRegistry getInstance()
    {
        return instance;
    }

    /** Sets softkey set row of numRows sets. */
    synchronized void setAppButtons(int row, int numRows, AppEvent[] buttons)
    {
        if (row < 0 || numRows < 0)
        {
            return;
        }
        int required = Math.max(numRows, row + 1);
        if (sets.length < required)
        {
            AppEvent[][] grown = new AppEvent[required][];
            System.arraycopy(sets, 0, grown, 0, sets.length);
            sets = grown;
        }
        sets[row] = buttons;
    }

    /** @return the softkeys of set index (empty for an undefined set) */
    synchronized AppEvent[] getApplications(int index)
    {
        return index >= 0 && index < sets.length && sets[index] != null ? sets[index] : new AppEvent[0];
    }
}

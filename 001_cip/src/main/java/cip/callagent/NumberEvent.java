package cip.callagent;

import cip.app.AppEvent;

/**
 * A line number the user chose on the line overview; -1 for text that is not a number. The agent
 * makes that line the active one.
 */
public final class NumberEvent extends AppEvent
{
    public NumberEvent(int number)
    {
        super("", true, number, new Integer(number));
    }

    public int getNumber()
    {
        return getState();
    }
}

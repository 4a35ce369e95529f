package cip.callagent;

import cip.pool.StringValue2;

/**
 * What to do with a dial that found the line busy: AUTOMATIC retries without asking.
 */
public final class BusyAction extends StringValue2
{
    public static final BusyAction AUTOMATIC = new BusyAction("AUTOMATIC");
    public static final BusyAction PROMPT = new BusyAction("PROMPT");

    private BusyAction(String value)
    {
        super(value);
    }
}

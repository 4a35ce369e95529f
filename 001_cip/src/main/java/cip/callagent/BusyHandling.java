package cip.callagent;

import cip.pool.StringValue2;

/**
 * How a busy result of a dial is reported: PROMPT lets the user choose, AUTOMATIC retries by itself.
 */
public final class BusyHandling extends StringValue2
{
    public static final BusyHandling PROMPT = new BusyHandling("PROMPT");
    public static final BusyHandling AUTOMATIC = new BusyHandling("AUTOMATIC");
    public static final BusyHandling NONE = new BusyHandling("NONE");

    private BusyHandling(String value)
    {
        super(value);
    }
}

package cip.callagent;

import cip.pool.StringValue2;

/**
 * Progress of a dial string being sent to the call control.
 */
public final class DialStatus extends StringValue2
{
    public static final DialStatus STARTED = new DialStatus("STARTED");
    public static final DialStatus DONE = new DialStatus("DONE");
    public static final DialStatus FAILED = new DialStatus("FAILED");

    private DialStatus(String value)
    {
        super(value);
    }
}

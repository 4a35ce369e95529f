package cip.callagent;

import cip.pool.StringValue2;

/**
 * Events of a call that the line items and the call control report.
 */
public final class CallEvent extends StringValue2
{
    public static final CallEvent CREATED = new CallEvent("CREATED");
    public static final CallEvent UPDATED = new CallEvent("UPDATED");
    public static final CallEvent REMOVED = new CallEvent("REMOVED");
    public static final CallEvent ENCRYPTED = new CallEvent("ENCRYPTED");

    private CallEvent(String value)
    {
        super(value);
    }
}

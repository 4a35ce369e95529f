package cip.callagent;

import cip.pool.StringValue2;

/**
 * Direction of a call as seen from the phone.
 */
public final class CallDirection extends StringValue2
{
    public static final CallDirection INCOMING = new CallDirection("INCOMING");
    public static final CallDirection OUTGOING = new CallDirection("OUTGOING");
    public static final CallDirection FORWARDED = new CallDirection("FORWARDED");

    private CallDirection(String value)
    {
        super(value);
    }
}

package cip.callagent;

import cip.pool.StringValue2;

/**
 * Type of a call: how it came to the phone. LOCAL is a call the phone placed itself.
 */
public final class CallType extends StringValue2
{
    public static final CallType NONE = new CallType("NONE");
    public static final CallType INCOMING = new CallType("INCOMING");
    public static final CallType OUTGOING = new CallType("OUTGOING");
    public static final CallType FORWARD = new CallType("FORWARD");
    public static final CallType LOCAL = new CallType("LOCAL");

    private CallType(String value)
    {
        super(value);
    }

    /** The same type under the name the call information reports use. */
    public static final CallType FORWARDED = FORWARD;
}

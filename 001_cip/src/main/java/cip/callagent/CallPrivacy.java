package cip.callagent;

import cip.pool.StringValue2;

/**
 * Privacy status of a call as the call control reports it with a state change.
 */
public final class CallPrivacy extends StringValue2
{
    public static final CallPrivacy DEFAULT = new CallPrivacy("DEFAULT");
    public static final CallPrivacy PRIVATE = new CallPrivacy("PRIVATE");
    public static final CallPrivacy PUBLIC = new CallPrivacy("PUBLIC");

    private CallPrivacy(String value)
    {
        super(value);
    }
}

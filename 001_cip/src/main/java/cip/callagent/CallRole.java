package cip.callagent;

import cip.pool.StringValue2;

/**
 * Role of the phone in a call: PRIMARY for the party in the call, SECONDARY for an observer on a
 * shared line; NONE until known.
 */
public final class CallRole extends StringValue2
{
    public static final CallRole NONE = new CallRole("NONE");
    public static final CallRole PRIMARY = new CallRole("PRIMARY");
    public static final CallRole SECONDARY = new CallRole("SECONDARY");

    private CallRole(String value)
    {
        super(value);
    }
}

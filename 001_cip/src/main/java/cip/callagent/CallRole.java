package cip.callagent;

import cip.pool.StringValue2;

/**
 * Role of the phone in a transfer or conference; NONE for a plain call.
 */
public final class CallRole extends StringValue2
{
    public static final CallRole NONE = new CallRole("NONE");
    public static final CallRole TRANSFEROR = new CallRole("TRANSFEROR");
    public static final CallRole CONFERENCE = new CallRole("CONFERENCE");

    private CallRole(String value)
    {
        super(value);
    }
}

package cip.callagent;

import cip.pool.StringValue2;

/**
 * Identity shown for the far end of a call; NONE when the call control reported none.
 */
public final class CallAgentIdentity extends StringValue2
{
    public static final CallAgentIdentity NONE = new CallAgentIdentity("NONE");
    public static final CallAgentIdentity KNOWN = new CallAgentIdentity("KNOWN");
    public static final CallAgentIdentity RESTRICTED = new CallAgentIdentity("RESTRICTED");

    private CallAgentIdentity(String value)
    {
        super(value);
    }
}

package cip.callagent;

import cip.pool.StringValue2;

/**
 * Role of the phone in a call: PRIMARY for the party in the call, SECONDARY for a shared-line observer.
 */
public final class CallAgentRole extends StringValue2
{
    public static final CallAgentRole NONE = new CallAgentRole("NONE");
    public static final CallAgentRole PRIMARY = new CallAgentRole("PRIMARY");
    public static final CallAgentRole SECONDARY = new CallAgentRole("SECONDARY");

    private CallAgentRole(String value)
    {
        super(value);
    }
}

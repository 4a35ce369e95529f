package cip.callagent;

import cip.pool.StringValue2;

/**
 * Kinds of call history entries: NORMAL calls and INTERCOM calls.
 */
public final class CallAgentKind extends StringValue2
{
    public static final CallAgentKind NORMAL = new CallAgentKind("NORMAL");
    public static final CallAgentKind INTERCOM = new CallAgentKind("INTERCOM");

    private CallAgentKind(String value)
    {
        super(value);
    }
}

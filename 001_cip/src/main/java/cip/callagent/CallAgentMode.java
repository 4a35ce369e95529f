package cip.callagent;

import cip.pool.StringValue2;

/**
 * Where the far end of a call lies: DEFAULT when unknown, INTERNAL on the same system, EXTERNAL outside it, SPECIAL for a feature number.
 */
public final class CallAgentMode extends StringValue2
{
    public static final CallAgentMode DEFAULT = new CallAgentMode("DEFAULT");
    public static final CallAgentMode INTERNAL = new CallAgentMode("INTERNAL");
    public static final CallAgentMode EXTERNAL = new CallAgentMode("EXTERNAL");
    public static final CallAgentMode SPECIAL = new CallAgentMode("SPECIAL");

    private CallAgentMode(String value)
    {
        super(value);
    }
}

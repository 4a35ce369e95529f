package cip.callagent;

import cip.pool.SequentialId;

/**
 * Priority of a call as the call screen shows it; NONE for a normal call.
 */
public final class CallAgentPriority extends SequentialId
{
    public static final CallAgentPriority NONE = new CallAgentPriority(0);
    public static final CallAgentPriority LOW = new CallAgentPriority(1);
    public static final CallAgentPriority MEDIUM = new CallAgentPriority(2);
    public static final CallAgentPriority HIGH = new CallAgentPriority(3);
    public static final CallAgentPriority HIGHEST = new CallAgentPriority(4);

    private CallAgentPriority(int value)
    {
        super(value);
    }
}

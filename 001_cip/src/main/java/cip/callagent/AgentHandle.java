package cip.callagent;

/**
 * What a call screen part hands out as its line's call agent. Every CallAgent is one; NONE stands
 * for no active line.
 */
public class AgentHandle
{
    public static final AgentHandle NONE = new AgentHandle();
}

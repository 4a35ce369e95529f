package cip.callagent;

/**
 * The policy a call agent state applies to its calls.
 */
public interface CallAgentPolicy
{
}

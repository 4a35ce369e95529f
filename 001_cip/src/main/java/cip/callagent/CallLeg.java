package cip.callagent;

/**
 * One leg of a call a call agent state attaches.
 */
public interface CallLeg
{
}

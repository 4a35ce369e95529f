package cip.callagent;

/**
 * A log of calls that the call control's call information keeps up to date.
 */
public interface CallLogger
{
    /** Set the called party of the logged call; false when the call is not logged. */
    boolean setPlacedCallInfo(Integer globalCallId, String calledPartyNum, String calledPartyName);
}

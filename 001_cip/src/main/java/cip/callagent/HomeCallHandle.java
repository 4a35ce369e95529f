package cip.callagent;

/**
 * A CallHandle the SIP call control makes itself: for a call on a line, or for a line alone
 * (call id 0) when a feature is not tied to a call.
 */
public final class HomeCallHandle extends CallHandle
{
    public HomeCallHandle(int lineId)
    {
        super(lineId, 0);
    }

    public HomeCallHandle(int lineId, int callId)
    {
        super(lineId, callId);
    }
}

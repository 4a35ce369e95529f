package cip.callagent;

/**
 * A call of a SIP call control: its call id (the identity's id) and its line. The external
 * application fields carry what an application asked for when it dialed the call. NONE stands for
 * no call, and any handle with call id 0 equals it.
 */
public class CallHandle extends LineIdentity
{
    public static final CallHandle NONE = new CallHandle(0, 0);

    private final int lineId;
    private String externalAppId = "";
    private int useExternalAppUi = 0;
    private int audibleFeedback = 0;

    protected CallHandle(int lineId, int callId)
    {
        super(callId);
        this.lineId = lineId;
    }

    public final int getCallId()
    {
        return getId();
    }

    public final int getLineId()
    {
        return lineId;
    }

    /** The line id, under the name the native calls use. */
    public final int getLine()
    {
        return lineId;
    }

    /** Line and call in one number: line in the upper half, call in the lower. */
    public final int getValue()
    {
        return (lineId << 16) | (getId() & 0xffff);
    }

    public final void setExternalApp(String appId, int useUi)
    {
        this.externalAppId = appId == null ? "" : appId;
        this.useExternalAppUi = useUi;
    }

    public final void setExternalAppInfo(String appId, int useUi)
    {
        setExternalApp(appId, useUi);
    }

    public final String getExternalAppId()
    {
        return externalAppId;
    }

    public final boolean isUseExternalAppUi()
    {
        return useExternalAppUi != 0;
    }

    public final void setAudibleFeedback(int feedback)
    {
        this.audibleFeedback = feedback;
    }

    public final int getAudibleFeedback()
    {
        return audibleFeedback;
    }

    @Override
    public String toString()
    {
        return "call " + getId() + " line " + lineId;
    }
}

package cip.callagent;

/**
 * What listeners are told about a call: its id (the identity's id as well), the two parties, its
 * direction, and the application and colour it is shown with. The agent updates the fields as
 * the call control reports; listeners read them.
 */
public final class CallInfo extends LineIdentity
{
    public final Integer id;
    public CallerInfo callingParty = new CallerInfo("", "");
    public CallerInfo calledParty = new CallerInfo("", "");
    public CallDirection direction = CallDirection.INCOMING;

    private final int line;
    private String applicationId = "";
    private int type = 0;
    private int colorIndex = 0;

    CallInfo(int callId, int line)
    {
        super(callId);
        this.id = new Integer(callId);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }

    /** The application the call belongs to; "" for an ordinary call. */
    public String getApplicationId()
    {
        return applicationId;
    }

    /** 1 for a call an application placed with its own screen, 0 otherwise. */
    public int getType()
    {
        return type;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    void setApplication(String applicationId, int type)
    {
        this.applicationId = applicationId == null ? "" : applicationId;
        this.type = type;
    }

    void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
    }

    /** The party at the other end: the called party of an outgoing call, the caller otherwise. */
    public CallerInfo getRemoteParty()
    {
        return direction == CallDirection.OUTGOING ? calledParty : callingParty;
    }
}

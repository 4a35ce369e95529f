package cip.callagent;

/**
 * Events of a call as the call history logs them. The code is what a history entry stores.
 * OFFERED is an incoming call taken on this phone; the connected events are CONNECTED and
 * RESUMED.
 */
public final class CallEventType
{
    public static final CallEventType CREATED = new CallEventType(1, "CREATED");
    public static final CallEventType RINGING = new CallEventType(2, "RINGING");
    public static final CallEventType OFFERED = new CallEventType(3, "OFFERED");
    public static final CallEventType CONNECTED = new CallEventType(4, "CONNECTED");
    public static final CallEventType UPDATED = new CallEventType(5, "UPDATED");
    public static final CallEventType REDIRECTED = new CallEventType(6, "REDIRECTED");
    public static final CallEventType HELD = new CallEventType(7, "HELD");
    public static final CallEventType RESUMED = new CallEventType(8, "RESUMED");
    public static final CallEventType INTERCOM = new CallEventType(9, "INTERCOM");
    public static final CallEventType ENDED = new CallEventType(10, "ENDED");

    private static final CallEventType[] ALL = { CREATED, RINGING, OFFERED, CONNECTED, UPDATED, REDIRECTED, HELD,
        RESUMED, INTERCOM, ENDED };

    private final int code;
    private final String name;

    private CallEventType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getCode()
    {
        return code;
    }

    /** The event with the code; an unknown code gives ENDED, as for an old entry. */
    public static CallEventType fromCode(int code)
    {
        for (int i = 0; i < ALL.length; i++)
            if (ALL[i].code == code)
                return ALL[i];
        return ENDED;
    }

    public boolean isConnected()
    {
        return this == CONNECTED || this == RESUMED;
    }

    @Override
    public String toString()
    {
        return name;
    }
}

package cip.callagent;

/**
 * A feature on a line key that the call control configured: its type (one of the Integer
 * constants), the line it sits on and, for a toggle, its state (STATE_ON's code when on).
 */
public final class FeatureButton extends DynamicObject
{
    public static final Integer BLF_SPEED_DIAL = new Integer(21);
    public static final Integer ASSISTED_DPARK = new Integer(22);
    public static final Integer PRIVACY = new Integer(19);
    public static final Integer DND = new Integer(130);
    public static final Integer PLK_FEATURE = new Integer(0);
    public static final Integer PLK_SERVICE = new Integer(20);
    public static final RadioState STATE_ON = RadioState.ON;
    /** The URL a service key opens (PLK_SERVICE), or null */
    String url;

    FeatureButton(String label, int featureType, int lineId, int state)
    {
        super(label, lineId, featureType, 0, 0, state, featureType);
    }

    public int getFeatureType()
    {
        return getFeatureCode();
    }

    public int getLineId()
    {
        return getWidth();
    }

    public String getUrl()
    {
        return url;
    }
}

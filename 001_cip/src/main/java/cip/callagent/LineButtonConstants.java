package cip.callagent;

import cip.app.AppFeatureState;

/**
 * Icon ids (the feature id of the button kind) and lamp states of the line buttons.
 */
public final class LineButtonConstants
{
    public static final Integer FEATURE_ICON = new Integer(0);
    public static final Integer PRIVACY_ICON = new Integer(19);
    public static final Integer SPEED_DIAL_ICON = new Integer(2);
    public static final Integer DPARK_ICON = new Integer(22);
    public static final Integer DND_ICON = new Integer(130);

    public static final AppFeatureState LAMP_ON = AppFeatureState.ON;
    public static final AppFeatureState LAMP_OFF = AppFeatureState.OFF;
    /** A button taken out of use: dark, and its label cleared. */
    public static final AppFeatureState LAMP_CLEARED = AppFeatureState.OFF;

    private LineButtonConstants()
    {
    }
}

package cip.callagent;

import cip.app.AppFeatureState;

/**
 * Lamp state a feature button is drawn with when the call control adds it: the lamps of the
 * call-handling features start off, only an application button starts lit.
 */
public final class FeatureLampMode
{
    public static final AppFeatureState NORMAL = AppFeatureState.OFF;
    public static final AppFeatureState HOLD = AppFeatureState.OFF;
    public static final AppFeatureState TRANSFER = AppFeatureState.OFF;
    public static final AppFeatureState MEET_ME = AppFeatureState.OFF;
    public static final AppFeatureState APPLICATION = AppFeatureState.ON;

    private FeatureLampMode()
    {
    }
}

package cip.callagent;

import cip.app.AppFeatureState;

/**
 * Lamp states of the hard keys the call control maps features onto. The lamps start off; the
 * messages key is lit by message waiting, not by this table.
 */
public final class HardKeyIcon
{
    public static final AppFeatureState REDIAL = AppFeatureState.OFF;
    public static final AppFeatureState HOLD = AppFeatureState.OFF;
    public static final AppFeatureState TRANSFER = AppFeatureState.OFF;
    public static final AppFeatureState FORWARD = AppFeatureState.OFF;
    public static final AppFeatureState VOICEMAIL = AppFeatureState.OFF;
    public static final AppFeatureState MESSAGES = AppFeatureState.OFF;
    public static final AppFeatureState HEADSET = AppFeatureState.OFF;

    private HardKeyIcon()
    {
    }
}

package cip.callagent;

import cip.app.AppFeatureState;

/**
 * Lamp state of a BLF button whose monitored line is idle.
 */
public final class BlfState
{
    public static final AppFeatureState IDLE = AppFeatureState.OFF;

    private BlfState()
    {
    }
}

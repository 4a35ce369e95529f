package cip.callagent;

import cip.app.StateValue;
import cip.subscription.BlfStates;

/**
 * Lamp states of a directed-park BLF button: NORMAL while the park slot is free, ACTIVE while it
 * holds a call. They are the BLF states the button shows for them.
 */
public final class BlfStyle
{
    public static final StateValue NORMAL = BlfStates.IDLE;
    public static final StateValue ACTIVE = BlfStates.BUSY;

    private BlfStyle()
    {
    }
}

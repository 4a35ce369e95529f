package cip.callagent;

import cip.app.StateValue;
import cip.subscription.BlfStates;

/**
 * State a BLF button is drawn with when it is added: idle until the first notification.
 */
public final class BlfState
{
    public static final StateValue IDLE = BlfStates.IDLE;

    private BlfState()
    {
    }
}

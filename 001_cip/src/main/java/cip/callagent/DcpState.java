package cip.callagent;

import cip.app.StateValue;
import cip.subscription.BlfStates;

/**
 * States of a directed call park slot: IDLE while free, BUSY while it holds a parked call. They
 * are the BLF states a park key shows for them.
 */
public final class DcpState
{
    public static final StateValue IDLE = BlfStates.IDLE;
    public static final StateValue BUSY = BlfStates.BUSY;

    private DcpState()
    {
    }
}

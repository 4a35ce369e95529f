package cip.subscription;

import cip.app.StateValue;

/**
 * The state a plain speed-dial key (one that monitors nobody) is shown in. It looks like a
 * busy-lamp key whose state is unknown: plain speed-dial icon, lamp off.
 */
public final class SpeedDialState {

    public static final StateValue DEFAULT = BlfStates.UNKNOWN;

    private SpeedDialState() {
    }
}

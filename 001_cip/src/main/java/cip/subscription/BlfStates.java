package cip.subscription;

import cip.app.StateValue;

/**
 * Separate StateValue instances that BlfPushHandler maps the push words BUSY, DND, UNKNOWN and
 * IDLE onto.
 */
public class BlfStates {

    public static final StateValue UNKNOWN = StateValue.create();
    public static final StateValue IDLE = StateValue.create();
    public static final StateValue BUSY = StateValue.create();
    public static final StateValue DND = StateValue.create();
    public static final StateValue SPARE = StateValue.create();

}

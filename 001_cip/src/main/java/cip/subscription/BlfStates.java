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

    /**
     * The names the SIP side reports the monitored line's dialog state by: in use and held show
     * as busy; ringing and alerting as SPARE, the alerting state (an ALERTING line status is
     * SPARE, see callagent.LineStatusListener).
     */
    public static final StateValue IN_USE = BUSY;
    public static final StateValue HELD = BUSY;
    public static final StateValue RINGING = SPARE;
    public static final StateValue ALERTING = SPARE;

}

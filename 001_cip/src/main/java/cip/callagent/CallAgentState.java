package cip.callagent;

import cip.app.AppEvent;

/**
 * States and requests of a call as the call screens and the call control exchange them. The call
 * screen shows a call in one of the display states (IDLE to ENDED); the request states (OFF_HOOK
 * to RELEASE) are features invoked on a call or a line; the CODE_n states are the entries of a
 * call manager's call state list. Each constant is compared by identity.
 */
public final class CallAgentState extends AppEvent
{
    // Display states of a call.
    public static final CallAgentState IDLE = new CallAgentState("IDLE", 1);
    public static final CallAgentState INCOMING = new CallAgentState("INCOMING", 2);
    public static final CallAgentState ALERTING = new CallAgentState("ALERTING", 3);
    public static final CallAgentState RING_OUT = new CallAgentState("RING_OUT", 4);
    public static final CallAgentState NO_TIMER = new CallAgentState("NO_TIMER", 5);
    public static final CallAgentState CONNECTING = new CallAgentState("CONNECTING", 6);
    public static final CallAgentState CONNECTED = new CallAgentState("CONNECTED", 7);
    public static final CallAgentState INTERCOM = new CallAgentState("INTERCOM", 8);
    public static final CallAgentState ON_HOLD = new CallAgentState("ON_HOLD", 9);
    public static final CallAgentState HELD = new CallAgentState("HELD", 10);
    public static final CallAgentState TRANSFERRING = new CallAgentState("TRANSFERRING", 11);
    public static final CallAgentState PARKED = new CallAgentState("PARKED", 12);
    public static final CallAgentState ENDED = new CallAgentState("ENDED", 13);
    /** A call made the active one by the user (selected on the phone). */
    public static final CallAgentState ACTIVE = new CallAgentState("ACTIVE", 14);

    // Requests on a call or line.
    public static final CallAgentState OFF_HOOK = new CallAgentState("OFF_HOOK", 20);
    public static final CallAgentState ON_HOOK = new CallAgentState("ON_HOOK", 21);
    public static final CallAgentState END_CALL = new CallAgentState("END_CALL", 22);
    public static final CallAgentState CONNECT = new CallAgentState("CONNECT", 23);
    public static final CallAgentState DISCONNECT = new CallAgentState("DISCONNECT", 24);
    public static final CallAgentState ACTIVATE = new CallAgentState("ACTIVATE", 25);
    public static final CallAgentState RELEASE = new CallAgentState("RELEASE", 26);

    // Call modes (see CallMode).
    public static final CallAgentState PRIMARY = new CallAgentState("PRIMARY", 30);
    public static final CallAgentState SECONDARY = new CallAgentState("SECONDARY", 31);
    public static final CallAgentState TERTIARY = new CallAgentState("TERTIARY", 32);
    public static final CallAgentState QUATERNARY = new CallAgentState("QUATERNARY", 33);

    // Entries of a call manager's call state list, by their state number.
    public static final CallAgentState CODE_1 = new CallAgentState("CODE_1", 101);
    public static final CallAgentState CODE_2 = new CallAgentState("CODE_2", 102);
    public static final CallAgentState CODE_3 = new CallAgentState("CODE_3", 103);
    public static final CallAgentState CODE_4 = new CallAgentState("CODE_4", 104);
    public static final CallAgentState CODE_5 = new CallAgentState("CODE_5", 105);
    public static final CallAgentState CODE_6 = new CallAgentState("CODE_6", 106);
    public static final CallAgentState CODE_7 = new CallAgentState("CODE_7", 107);
    public static final CallAgentState CODE_8 = new CallAgentState("CODE_8", 108);
    public static final CallAgentState CODE_9 = new CallAgentState("CODE_9", 109);
    public static final CallAgentState CODE_10 = new CallAgentState("CODE_10", 110);
    public static final CallAgentState CODE_11 = new CallAgentState("CODE_11", 111);
    public static final CallAgentState CODE_12 = new CallAgentState("CODE_12", 112);
    public static final CallAgentState CODE_13 = new CallAgentState("CODE_13", 113);
    public static final CallAgentState CODE_14 = new CallAgentState("CODE_14", 114);
    public static final CallAgentState CODE_15 = new CallAgentState("CODE_15", 115);
    public static final CallAgentState CODE_16 = new CallAgentState("CODE_16", 116);
    public static final CallAgentState CODE_17 = new CallAgentState("CODE_17", 117);
    public static final CallAgentState CODE_18 = new CallAgentState("CODE_18", 118);
    public static final CallAgentState CODE_19 = new CallAgentState("CODE_19", 119);
    public static final CallAgentState CODE_20 = new CallAgentState("CODE_20", 120);
    public static final CallAgentState CODE_21 = new CallAgentState("CODE_21", 121);

    private CallAgentState(String label, int code)
    {
        super(label, true, code, null);
    }

    /**
     * Display state of a call in the given call state. Example: OFFHOOK gives INCOMING (the page
     * that edits the dialled digits), RINGIN gives CONNECTING (a row with the caller), LOCALHOLD
     * gives ON_HOLD; a state the call screen has no page for gives IDLE.
     */
    public static CallAgentState fromState(CallState state)
    {
        if (state == CallState.OFFHOOK || state == CallState.DIALING || state == CallState.CLAIMED)
            return INCOMING;
        if (state == CallState.HOLDREVERTED)
            return ALERTING;
        if (state == CallState.RINGIN || state == CallState.PICKUP)
            return CONNECTING;
        if (state == CallState.PROCEEDING)
            return NO_TIMER;
        if (state == CallState.RINGOUT)
            return RING_OUT;
        if (state == CallState.CONNECTED)
            return CONNECTED;
        if (state == CallState.WHISPER)
            return INTERCOM;
        if (state == CallState.LOCALHOLD)
            return ON_HOLD;
        if (state == CallState.REMOTEHOLD)
            return HELD;
        if (state == CallState.REMOTEINUSE)
            return PARKED;
        if (state == CallState.TRANSFERRING)
            return TRANSFERRING;
        if (state == CallState.ONHOOK)
            return ENDED;
        return IDLE;
    }

    /**
     * A state for a call state list entry that is not one of CODE_1 to CODE_21. Each call gives a
     * new object, since the caller sets its data and label.
     */
    public static CallAgentState forEventType(int eventType)
    {
        return new CallAgentState("EVENT_" + eventType, 200 + eventType);
    }

    /** The copy is a descriptor, as the softkeys of a call are (SCCP select softkeys). */
    @Override
    public AppEvent copy()
    {
        return copyInto(new cip.app.AppDescriptor("", true, 0, null));
    }

    /** True for the held states, held here or at the far end. */
    public boolean isHeld()
    {
        return this == ON_HOLD || this == HELD;
    }
}

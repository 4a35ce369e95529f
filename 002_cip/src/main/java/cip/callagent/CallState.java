package cip.callagent;

import cip.app.ItemState;
import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;
import cip.xml.XmlSerializable;

/** Defines the many states a call can assume throughout a session. */
public final class CallState extends ItemState implements XmlSerializable {
    
    /** No call state at all. */
    public static final CallState INACTIVE = new CallState("INACTIVE",0);
    
    /** Off hook is used to mean we are on and active but not part of a call. */
    public static final CallState OFFHOOK =
        new CallState("OFFHOOK",4194304);
    
    /** We are on, active, and in the process of dialing. */
    public static final CallState DIALING =
        new CallState("DIALING",4194304);
    
    /** The call is proceeding. */
    public static final CallState PROCEEDING =
        new CallState("PROCEEDING",4194304);
    
    /**
     * We are waiting for a distant end to answer in response the call we
     * initiated.
     */
    public static final CallState RINGOUT =
        new CallState("RINGOUT",3670016);

    /* We are being rung by an distant party. */
    public static final CallState RINGIN = new CallState("RINGIN",3145728);
    
    /** The call is connected. */
    public static final CallState CONNECTED =
        new CallState("CONNECTED",4194304);
    
    /** The call is in use remotely. */
    public static final CallState REMOTEINUSE =
        new CallState("REMOTEINUSE",1048576);
    
    /** The call has been put on hold locally. */
    public static final CallState LOCALHOLD =
        new CallState("LOCALHOLD",2097152);
    
    /** The call has been put on hold by the remote end. */
    public static final CallState REMOTEHOLD =
        new CallState("REMOTEHOLD",1572864);
    
    /** The call has been claimed. */
    public static final CallState CLAIMED =
        new CallState("CLAIMED",1048576);
    
    /** The hold on this call has reverted. */
    public static final CallState HOLDREVERTED =
        new CallState("HOLDREVERTED",2621440);
    
    /** Whisper intercom call is ringing in. */
    public static final CallState WHISPER =
        new CallState("WHISPER",524288);
    
    /**
     * XML form built once per state at construction.
     */
    /** The call has ended: the call control reported on-hook. */
    public static final CallState ONHOOK = new CallState("ONHOOK",0);

    /** A call that is being transferred away. */
    public static final CallState TRANSFERRING = new CallState("TRANSFERRING",2097152);

    /** A call that is being picked up from another phone. */
    public static final CallState PICKUP = new CallState("PICKUP",3145728);

    /** No call agent to ask: no call screen exists. */
    public static final CallState NONE = new CallState("NONE",0);

    // The names the 001 callers use for the states above.
    public static final CallState IDLE = INACTIVE;
    public static final CallState NO_CALL = INACTIVE;
    public static final CallState ENDED = ONHOOK;
    public static final CallState RINGING = RINGIN;
    public static final CallState RING_IN = RINGIN;
    public static final CallState ALERTING = RINGOUT;
    public static final CallState RING_OUT = RINGOUT;
    public static final CallState PROCEED = PROCEEDING;
    public static final CallState ACTIVE = CONNECTED;
    public static final CallState HOLD = LOCALHOLD;
    public static final CallState LOCAL_HOLD = LOCALHOLD;
    public static final CallState REMOTE_IN_USE = REMOTEINUSE;
    public static final CallState REM_IN_USE = REMOTEINUSE;
    public static final CallState HOLD_REVERTED = HOLDREVERTED;

    private final XmlElementWriter xmlState;

    /**
     * Construct a new state with the specified name and code.
     */
    private CallState(final String name, int code) {
        // The code is assigned after the base constructor, so the base class never sees it.
        super(name);
        this.xmlState = new CallStateXml(this);
        this.code = code;
    }

    /**
     * Compares against each state's id in declaration order, and the first match wins. An
     * unmatched code returns INACTIVE instead of null.
     */
    public static CallState fromCode(final int code) {
        if (code == INACTIVE.getId())
            return INACTIVE;
        if (code == OFFHOOK.getId())
            return OFFHOOK;
        if (code == DIALING.getId())
            return DIALING;
        if (code == PROCEEDING.getId())
            return PROCEEDING;
        if (code == RINGOUT.getId())
            return RINGOUT;
        if (code == RINGIN.getId())
            return RINGIN;
        if (code == CONNECTED.getId())
            return CONNECTED;
        if (code == REMOTEINUSE.getId())
            return REMOTEINUSE;
        if (code == LOCALHOLD.getId())
            return LOCALHOLD;
        if (code == REMOTEHOLD.getId())
            return REMOTEHOLD;
        if (code == CLAIMED.getId())
            return CLAIMED;
        if (code == HOLDREVERTED.getId())
            return HOLDREVERTED;
        if (code == WHISPER.getId())
            return WHISPER;
        if (code == ONHOOK.getId())
            return ONHOOK;
        if (code == TRANSFERRING.getId())
            return TRANSFERRING;
        if (code == PICKUP.getId())
            return PICKUP;
        if (code == NONE.getId())
            return NONE;

        return CallState.INACTIVE;
    }
    
    /** Obtain this state's internal code. */
    /** The state whose id an event carries as its int state (the 001 name of fromCode). */
    public static CallState fromState(final int state) { return fromCode(state); }

    int getCode() { return code; }
    
    /** Get the bit mask used for extracting active call states. */
    static int getActiveMask() {
        // Mask value used to extract active call states from a combined code.
        return 4718592;
    }
    
    /** Indicates whether this state represents an active call. */
    public boolean isActive() { return isConnecting() || this == CONNECTED; }
    
    /** Indicates whether this state represents a call being made. */
    public boolean isConnecting() {
        // Only the outgoing states count as connecting, so RINGIN, hold states and WHISPER are
        // excluded.
        return
            this == OFFHOOK ||
            this == DIALING ||
            this == PROCEEDING ||
            this == RINGOUT;
    }
    
    /** Indicates whether this state represents an actual connection. */
    public boolean isConnected() { return (this == CONNECTED); }

    /** Off hook or dialing: the user is entering a number. */
    public boolean isDialing() { return this == OFFHOOK || this == DIALING; }

    /** Ringing in: an incoming call alerts. */
    public boolean isRinging() { return this == RINGIN || this == HOLDREVERTED; }

    /** Held on this phone. */
    public boolean isHolding() { return this == LOCALHOLD; }

    /** Held by the far end. */
    public boolean isOnHold() { return this == REMOTEHOLD; }

    /** Indicates whether the call is held, here or at the far end, or reverting from hold. */
    public boolean isHold() { return this == LOCALHOLD || this == REMOTEHOLD || this == HOLDREVERTED; }
    
    /** Indicates whether the call is in progress. */
    public boolean isInProgress() {
        // WHISPER counts as in progress but not as active, and CONNECTED counts as active but not
        // as in progress.
        return (isConnecting() || (this == WHISPER));
    }
    
    /**
     * Always written under the CallState element name.
     */
    @Override
    public final void toXml(final XmlOutput sb) { writeXml(sb, false); }
    
    /**
     * lineState only changes the element name, to LineState. The content is the state's string
     * form either way.
     */
    public void writeXml(final XmlOutput sb, boolean lineState) {
        String label = "CallState";
        
        if (lineState)
            label = "LineState";

        new CallStateNamedXml(this,label).toXml(sb);
    }
    
    
    
    
    /**
     * Several states share a code value, for example OFFHOOK, DIALING, PROCEEDING and CONNECTED,
     * so the code alone does not identify a state.
     */
    private final int code;
}

package cip.callagent;

import cip.app.NamedState;

/**
 * Status of a line key's call, the key the line views look their icon up by. The four off-hook
 * variants share one icon; they tell apart off-hook, dialing, proceeding and claimed.
 */
public final class CallStatus extends NamedState
{
    public static final CallStatus IDLE = new CallStatus("IDLE");
    public static final CallStatus ON_HOOK = new CallStatus("ON_HOOK");
    public static final CallStatus OFF_HOOK_A = new CallStatus("OFF_HOOK_A");
    public static final CallStatus DIALING = new CallStatus("DIALING");
    public static final CallStatus OFF_HOOK_B = new CallStatus("OFF_HOOK_B");
    public static final CallStatus OFF_HOOK_C = new CallStatus("OFF_HOOK_C");
    public static final CallStatus OFF_HOOK_D = new CallStatus("OFF_HOOK_D");
    public static final CallStatus RINGING = new CallStatus("RINGING");
    public static final CallStatus CONNECTED = new CallStatus("CONNECTED");
    public static final CallStatus HOLD = new CallStatus("HOLD");
    public static final CallStatus REMOTE_HOLD = new CallStatus("REMOTE_HOLD");
    public static final CallStatus IN_USE = new CallStatus("IN_USE");
    public static final CallStatus HOLD_REVERTING = new CallStatus("HOLD_REVERTING");
    public static final CallStatus WHISPER = new CallStatus("WHISPER");

    private CallStatus(String name)
    {
        super(name);
    }

    /**
     * Status for a call whose int state is the id of its CallState. Example: the id of RINGIN
     * gives RINGING; INACTIVE gives IDLE and ONHOOK gives ON_HOOK.
     */
    public static CallStatus of(int state)
    {
        CallState s = CallState.fromCode(state);
        if (s == CallState.OFFHOOK)
            return OFF_HOOK_A;
        if (s == CallState.DIALING)
            return DIALING;
        if (s == CallState.PROCEEDING || s == CallState.RINGOUT)
            return OFF_HOOK_B;
        if (s == CallState.CLAIMED)
            return OFF_HOOK_C;
        if (s == CallState.TRANSFERRING)
            return OFF_HOOK_D;
        if (s == CallState.RINGIN || s == CallState.PICKUP)
            return RINGING;
        if (s == CallState.CONNECTED)
            return CONNECTED;
        if (s == CallState.LOCALHOLD)
            return HOLD;
        if (s == CallState.REMOTEHOLD)
            return REMOTE_HOLD;
        if (s == CallState.REMOTEINUSE)
            return IN_USE;
        if (s == CallState.HOLDREVERTED)
            return HOLD_REVERTING;
        if (s == CallState.WHISPER)
            return WHISPER;
        if (s == CallState.ONHOOK)
            return ON_HOOK;
        return IDLE;
    }

    /** The same mapping for a key state kept as an int. */
    public static CallStatus forState(int state)
    {
        return of(state);
    }
}

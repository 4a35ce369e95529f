package cip.callagent;

import cip.app.NamedState;

/**
 * Kinds of line key state that decide a line LED. The code of each kind is the id of the
 * CallState it stands for; codes no kind has give other.
 */
public final class CallStateKind extends NamedState
{
    public static final CallStateKind defaultState = new CallStateKind("defaultState", CallState.INACTIVE, false);
    public static final CallStateKind dialing = new CallStateKind("dialing", CallState.DIALING, true);
    public static final CallStateKind waiting = new CallStateKind("waiting", CallState.PROCEEDING, true);
    public static final CallStateKind callback = new CallStateKind("callback", CallState.OFFHOOK, true);
    public static final CallStateKind ringing = new CallStateKind("ringing", CallState.RINGOUT, false);
    public static final CallStateKind alerting = new CallStateKind("alerting", CallState.RINGIN, false);
    public static final CallStateKind alertingSecondary = new CallStateKind("alertingSecondary", CallState.HOLDREVERTED, false);
    public static final CallStateKind onHold = new CallStateKind("onHold", CallState.LOCALHOLD, false);
    public static final CallStateKind busy = new CallStateKind("busy", CallState.REMOTEINUSE, false);
    public static final CallStateKind transferring = new CallStateKind("transferring", CallState.TRANSFERRING, false);
    public static final CallStateKind other = new CallStateKind("other", null, false);

    private static final CallStateKind[] ALL = { defaultState, dialing, waiting, callback, ringing, alerting,
        alertingSecondary, onHold, busy, transferring };

    private final int code;
    private final boolean transientKind;

    private CallStateKind(String name, CallState state, boolean transientKind)
    {
        super(name);
        this.code = state == null ? -1 : state.getId();
        this.transientKind = transientKind;
    }

    public int getCode()
    {
        return code;
    }

    /** True for the kinds a call only passes through while it is set up. */
    public boolean isTransient()
    {
        return transientKind;
    }

    public static CallStateKind fromCode(int code)
    {
        for (int i = 0; i < ALL.length; i++)
            if (ALL[i].code == code)
                return ALL[i];
        return other;
    }
}

package cip.callagent;

/**
 * The two ends of a call, from the caller to the called party, and where the far end lies.
 */
public final class CallEndpoints
{
    public static final CallEndpoints EMPTY = new CallEndpoints(CallAgentMode.DEFAULT, CallParty.EMPTY, CallParty.EMPTY);

    public final CallAgentMode mode;
    public final CallParty from;
    public final CallParty to;

    public CallEndpoints(CallAgentMode mode, CallParty from, CallParty to)
    {
        this.mode = mode;
        this.from = from;
        this.to = to;
    }
}

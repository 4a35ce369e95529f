package cip.callagent;

/**
 * The parties of a call: its type as seen from the phone (localParty), the caller and the
 * called party.
 */
public final class PartyInfo
{
    public final CallType localParty;
    public final CallerInfo callingParty;
    public final CallerInfo calledParty;

    public PartyInfo(CallType localParty, CallerInfo callingParty, CallerInfo calledParty)
    {
        this.localParty = localParty;
        this.callingParty = callingParty;
        this.calledParty = calledParty;
    }
}

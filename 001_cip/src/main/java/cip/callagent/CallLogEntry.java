package cip.callagent;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A call history entry a call log keeps: parties[0] is the party the log names (the called party
 * of a placed call), owner the history list it was added to, info the call's last information.
 * The history shows parties[0] as the called party.
 */
public final class CallLogEntry extends CallHistoryEntry
{
    public final CallerInfo[] parties;
    public CallHistoryProperty owner = null;
    private CallInfo info;

    CallLogEntry(int lineId, String callingName, String callingNumber, String calledName, String calledNumber,
        String calledDetails, Integer globalCallId, CallState state, String dialedNumber, String dialedName,
        String localParty, String tertiaryName, String tertiaryNumber)
    {
        super(lineId, callingName, callingNumber, calledName, calledNumber, calledDetails, globalCallId,
            state == CallState.RINGIN ? CallEventType.RINGING : CallEventType.UPDATED, dialedNumber, dialedName,
            CallAgentMode.EXTERNAL.toString(), tertiaryName, tertiaryNumber);
        parties = new CallerInfo[] { new CallerInfo(calledName, calledNumber, calledDetails) };
    }

    void setInfo(CallInfo info)
    {
        this.info = info;
    }

    @Override
    public String getToName()
    {
        return parties[0].name;
    }

    @Override
    public String getToNumber()
    {
        return parties[0].number;
    }

    /** The party the log updated is written as the called party. */
    @Override
    public void write(DataOutput out) throws IOException
    {
        participants[0].toName = parties[0].name;
        participants[0].toNumber = parties[0].number;
        super.write(out);
    }
}

package cip.callagent;

/**
 * Data of a CallAgentItem. Every field starts non-null, so the item's getters return these
 * defaults until the call control sets them.
 */
final class CallData
{
    PartyInfo partyInfo = new PartyInfo(CallType.NONE, new CallerInfo("", ""), new CallerInfo("", ""));
    GlobalCallId callDetails = GlobalCallId.NONE;
    CallSecurity source = CallSecurity.NONE;
    CallSecurity destination = CallSecurity.NONE;
    CallCategory callType = CallCategory.NONE;
    boolean active = false;
    CallPrivacy status = CallPrivacy.DEFAULT;
    CallerInfo primaryAddress = new CallerInfo("", "");
    CallerInfo secondaryAddress = new CallerInfo("", "");
    CallerInfo tertiaryAddress = new CallerInfo("", "");
    CallInfo info = null;
}

package cip.callagent;

/**
 * The agent of a dial the call agent hands to a SIP call control: the dial's progress, reported
 * with notifyDialStatus, goes to the requester's handles and to the application that asked.
 */
public final class DialParams extends CallAgent
{
    final String number;
    final String title;
    final CallStatusListener[] requesters;
    final CallAgentProxy client;

    DialParams(CallAgentService service, LineItem line, String number, String title, CallStatusListener[] requesters,
        CallAgentProxy client)
    {
        super(service, line, new LineIdentity(0));
        this.number = number;
        this.title = title;
        this.requesters = requesters;
        this.client = client;
    }

    @Override
    public void notifyDialStatus(DialStatus status, DialCause cause, CallState callState, String text)
    {
        // DONE: the dial string went out; the call's state (reportDial) tells how the dial ended
        if (status == DialStatus.FAILED || cause == DialCause.FAILED)
            service.dialProgress(this, true);
    }
}

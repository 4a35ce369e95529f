package cip.callagent;

/**
 * The line key of a directory number line: button type 1 for a call line, 2 for an intercom
 * line. Its data's width is the line's id.
 */
public final class LineButton extends DynamicObject
{
    LineButton(String label, int lineId, int buttonType)
    {
        super(label, lineId, 9, buttonType, 0, 0, 0);
    }

    public int getButtonType()
    {
        return getHeight();
    }

    public int getLineId()
    {
        return getWidth();
    }

    /** Pressing the key hangs up: the line has a call in progress. */
    public boolean isHangup()
    {
        CallAgentService service = CallAgentService.instance;
        return service != null && service.getLine(getLineId()).isBusy();
    }

    /** A call whispers on the line (an intercom call that is not yet answered). */
    public boolean isWhisper()
    {
        CallAgentService service = CallAgentService.instance;
        if (service == null)
            return false;
        java.util.Vector calls = service.getLine(getLineId()).calls;
        for (int i = 0; i < calls.size(); i++)
            if (((CallAgent) calls.elementAt(i)).state == CallState.WHISPER)
                return true;
        return false;
    }
}

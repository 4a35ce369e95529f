package cip.trace;

import cip.logger.NativeAlarm;

/**
 * An alarm of the native layer in the trace form "<code>: <text>" that is sent to the call
 * manager.
 */
public class TraceAlarm extends NativeAlarm
{
    public TraceAlarm(NativeAlarm alarm)
    {
        super(alarm.getCode(), alarm.getSeverity(), alarm.getAlarmText());
    }

    public String getAlarmText()
    {
        return getCode() + ": " + super.getAlarmText();
    }
}

/*
 * Stand-in for the device's native alarm: the alarm object that the native layer raises
 * (a code, a severity and a text), handed to Java through the AlarmManager.
 */
package cip.logger;

public class NativeAlarm implements Alarm
{
    private final int code;
    private final int severity;
    private final String text;

    public NativeAlarm(int code, int severity, String text)
    {
        this.code = code;
        this.severity = severity;
        this.text = text;
    }

    public int getCode() { return code; }

    public int getSeverity() { return severity; }

    public String getAlarmText() { return text; }
}

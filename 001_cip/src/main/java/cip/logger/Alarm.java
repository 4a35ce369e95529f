package cip.logger;

/**
 * An alarm: a message that the phone reports to its call manager.
 */
public interface Alarm
{
    /** @return the text reported for the alarm */
    public String getAlarmText();
}

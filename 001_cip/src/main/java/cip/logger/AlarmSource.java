package cip.logger;

/**
 * An alarm raised by Java code, reported through AlarmReporter.
 */
public interface AlarmSource extends Alarm
{
    /** @return the severity name of the alarm, e.g. "INFORMATIONAL_ALARM" */
    public String getAlarmSeverity();
}

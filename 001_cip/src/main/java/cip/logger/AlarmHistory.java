package cip.logger;

/**
 * Records events of the phone's alarm history; each recorded event is reported as an alarm.
 */
public final class AlarmHistory
{
    private AlarmHistory()
    {
    }

    /**
     * Records the event and sends it through the AlarmManager.
     */
    public static void record(LogEvent event)
    {
        AlarmManager.raise(event);
    }
}

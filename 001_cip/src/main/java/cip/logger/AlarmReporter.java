package cip.logger;

/**
 * Reports alarms raised by Java code.
 */
public final class AlarmReporter
{
    private AlarmReporter()
    {
    }

    /**
     * Sends the alarm through the AlarmManager.
     * @return true if the alarm was sent
     */
    public static boolean report(AlarmSource source)
    {
        return AlarmManager.raise(source);
    }
}

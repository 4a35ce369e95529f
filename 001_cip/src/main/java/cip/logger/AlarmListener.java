package cip.logger;

/**
 * Sends alarms on to their destination (the call-control module sends them to the call manager).
 */
public interface AlarmListener
{
    /**
     * @param alarm the alarm to send
     * @return true if the alarm was sent
     */
    public boolean alarm(Alarm alarm);
}

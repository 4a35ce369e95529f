package cip.logger;

/**
 * Passes raised alarms to the one alarm listener. Alarms raised while no listener is set are
 * kept (up to MAX_PENDING) and sent when a listener is set.
 */
public final class AlarmManager
{
    /** The most alarms kept while no listener is set; the oldest is dropped first. */
    static final int MAX_PENDING = 16;

    private static AlarmListener listener;
    private static final java.util.Vector pending = new java.util.Vector();

    private AlarmManager()
    {
    }

    /**
     * Sets the listener that sends alarms, or null to stop sending. Kept alarms go to the new
     * listener.
     */
    public static void setListener(AlarmListener alarmListener)
    {
        Object[] held;
        synchronized (pending)
        {
            listener = alarmListener;
            if (listener == null)
            {
                return;
            }
            held = new Object[pending.size()];
            pending.copyInto(held);
            pending.removeAllElements();
        }
        for (int i = 0; i < held.length; i++)
        {
            raise((Alarm) held[i]);
        }
    }

    /**
     * Sends the alarm through the listener, or keeps it until one is set.
     * @return true if the listener sent it
     */
    static boolean raise(Alarm alarm)
    {
        AlarmListener target;
        synchronized (pending)
        {
            target = listener;
            if (target == null)
            {
                if (pending.size() >= MAX_PENDING)
                {
                    pending.removeElementAt(0);
                }
                pending.addElement(alarm);
                return false;
            }
        }
        return target.alarm(alarm);
    }
}

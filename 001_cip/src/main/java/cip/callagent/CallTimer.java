package cip.callagent;

/**
 * Times a call from the moment it connects. A timer never started has no duration.
 */
public final class CallTimer
{
    private long startTime = 0;
    private long stopTime = 0;

    void start()
    {
        startTime = System.currentTimeMillis();
        stopTime = 0;
    }

    void stop()
    {
        if (startTime != 0 && stopTime == 0)
            stopTime = System.currentTimeMillis();
    }

    /** When the call connected (System.currentTimeMillis()); 0 if it never connected. */
    public long getStartTime()
    {
        return startTime;
    }

    /** Milliseconds the call has been (or was) connected; 0 if it never connected. */
    public long getDuration()
    {
        if (startTime == 0)
            return 0;
        return (stopTime == 0 ? System.currentTimeMillis() : stopTime) - startTime;
    }
}

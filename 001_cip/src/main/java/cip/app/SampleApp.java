/*
 * Gives each application instance a one-shot timer, takes its period from a shared table in
 * creation order, and raises the application when the timer fires. initialize builds the timer
 * through a queue endpoint, so timerFired arrives on the application's queue, and onStop cancels
 * it before the base stop runs.
 */
package cip.app;

import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Timer2;
import cip.system.TimerListener;

abstract class SampleApp extends Application implements TimerListener
{
    // Each new instance takes the next timeout from the list
    static int timeoutIndex = 0;
    static long[] timeouts = {3000, 5000, 7000, 11000, 13000, 17000, 19000, 23000};
    Timer2 timer;

    @Override
    protected boolean initialize()
    {
        long timeout;
        synchronized (timeouts)
        {
            // The lock on the array gives concurrent initializations distinct entries: the first
            // instance gets 3000 ms, the second 5000 ms; after eight initializations the table
            // starts over.
            timeout = timeouts[timeoutIndex++ % timeouts.length];
        }
        timer = new Timer2((QueueHandle)getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family), timeout, "TestApp");
        return true;
    }

    @Override
    protected void onStop()
    {
        timer.cancel();
        super.onStop();
    }

    @Override
    public void timerFired(Timer2 source)
    {
        raise();
    }

    @Override
    public void timerCanceled(Timer2 source)
    {
    }

    @Override
    protected Object getCustomView()
    {
        return null;
    }

    /** Answers {@link #getInitialIndex()}. */
    @Override
    public int getApplicationType()
    {
        return getInitialIndex();
    }

    public int getInitialIndex()
    {
        return -1;
    }
}

/*
 * Timer worker: it sleeps until the earliest queued timer is due or wakeUp() is called. It then
 * fires every due timer in turn, removing each from the manager's queue before firing it.
 */
package cip.system;

final class TimerThread extends SystemThread
{
  private boolean notified = false;
  boolean waiting = false;
  long elapsedTotal = 0L;
  long waitStart, waitDuration;
  final TimerManager manager;
  TimerThread(final TimerManager manager, final SystemModule module)
  {
    super(module, "TIMER MANAGER THREAD");
    this.manager = manager;
  }

  protected void execute()
  { /* elevate this thread's priority to catch timers as fast as we can */
    setPriority(MAX_PRIORITY);
    long wait = 0L;
    boolean timeUp;
    while (true)
    {
      // A wait of 0 means no timer is queued; wait(0) blocks until wakeUp(), which shutdown
      // triggers through provokeShutDown().
      waitFor(wait);
      /* bail if we've been shut down */
      if (isRunning() == false)
      {
        return;
      }
      wait = 0L;
      do
      {
        // timeUp is true when the earliest timer is due
        timeUp = false;
        Timer2 removeMe = null;
        synchronized (manager.timerThread)
        {
          if ((removeMe = (Timer2) manager.timerBackend.peek()) != null)
          {
            wait = removeMe.getTimeRemaining();
            if (wait <= 0L)
            {
              timeUp = true;
              manager.timerBackend.removeFirst();
              wait = 0L;
            }
            else if (wait < 10L)
            { /* enforce a minimum wait of 10 ms */
              // Example: 4 ms remaining becomes a 10 ms wait; 250 ms remaining waits 250 ms unless
              // woken earlier.
              wait = 10L;
            }
          }
        }
        if (timeUp)
        {
          // Fired after the lock is released, so the listener callback runs without holding
          // manager.timerThread.
          removeMe.fire();
        }
      } while (timeUp);
    }
  }

  protected void provokeShutDown()
  {
    wakeUp();
  }

  private synchronized void waitFor(final long timeout)
  {
    // A wakeUp() that came while the thread was not waiting leaves notified set, so the next wait
    // is skipped and the wake-up is not missed.
    if (!notified)
    {
      try
      {
        waitStart = System.currentTimeMillis();
        waitDuration = timeout;
        waiting = true;
        wait(timeout);
        elapsedTotal += waitDuration;
        waiting = false;
      }
      catch (final InterruptedException ie)
      {
        return;
      }
    }
    notified = false;
  }

  final synchronized void wakeUp()
  {
    notified = true;
    waitDuration = manager.getElapsedSinceBase();
    notify();
  }
}

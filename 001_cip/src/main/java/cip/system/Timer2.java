package cip.system;

/**
 * This class provides timer functionality to Threads.<br>
 * A timer notifies its listener after the given interval and repeats the given number of times;
 * a repeat count of 0 repeats until the timer is cancelled. All times are in milliseconds.
 */
public final class Timer2
{
  /** A timer without listener that is never started */
  public static final Timer2 NULL_TIMER = new Timer2(null, "NULL_TIMER");

  private long fireTime;
  private long interval;
  private int repeatCount;
  private int timesFired = 0;
  private boolean running;
  private Object userData = null;
  private QueueHandle listener;
  /**
   * Taken at construction, so a timer manager must be available before any timer, including
   * NULL_TIMER, is created.
   */
  private final TimerManager manager = SystemManager.getTimerManager();
  public String timerName;
  private boolean notifyOnCancel = true;

  /**
   * Convenience constructor; the timer repeats until cancelled.
   * @param interval timeout before the listener is notified
   * @param timerName the name for this timer
   */
  public Timer2(final QueueHandle listener, final long interval, final String timerName)
  {
    this(listener, interval, null, timerName);
  }

  /**
   * Convenience constructor.
   * @param interval timeout before the listener is notified
   * @param repeatCount the number of times the timer fires; 0 repeats until cancelled
   * @param timerName the name for this timer
   */
  public Timer2(final QueueHandle listener, final long interval, final int repeatCount, final String timerName)
  {
    this(listener, interval, repeatCount, null, timerName);
  }

  /**
   * Convenience constructor; the timer repeats until cancelled.
   * @param interval timeout before the listener is notified
   * @param userData data attached to this timer
   * @param timerName the name for this timer
   */
  public Timer2(final QueueHandle listener, final long interval, final Object userData, final String timerName)
  {
    this(listener, interval, 0, userData, timerName);
  }

  /**
   * Neither validates nor enqueues; the timer stays stopped until restart.
   */
  public Timer2(final QueueHandle listener, final String timerName)
  {
    this.listener = listener;
    this.timerName = timerName;
  }

  /**
   * Creates and starts a new timer.
   *
   * @param interval timeout before the listener is notified
   * @param repeatCount the number of times the timer fires; 0 repeats until cancelled
   * @param userData data attached to this timer
   * @param timerName the name for this timer
   */
  public Timer2(final QueueHandle listener, final long interval, final int repeatCount, final Object userData, final String timerName)
  {
    this(listener, timerName);
    // Arguments are validated before any state is set, so an invalid timer is never enqueued.
    validate(interval, repeatCount);
    this.userData = userData;
    initialize(interval, repeatCount);
  }

  /**
   * Changes the interval of the timer events of a Timer.
   *
   * @param newInterval defines the new time interval between consecutive events
   */
  public void reschedule(final long newInterval)
  {
    // Keeps the current repeat count.
    restart(newInterval, repeatCount);
  }

  /**
   * Changes the interval of the timer events of a Timer.
   *
   * @param newInterval defines the new time interval between consecutive events
   * @param newCount defines the no. of times the timer wakes up. Has to be in the range 0 - 999999.
   * 0 refers to waking up indefinitely.
   */
  public void restart(final long newInterval, final int newCount)
  {
    validate(newInterval, newCount);

    // Stopping and re-enqueueing happen under one lock, so fire cannot run in between.
    synchronized (this)
    {
      if (running)
      {
        stopInternal();
      }

      // The new fire time counts from now, not from the previous fire time.
      initialize(newInterval, newCount);
    }
  }

  /**
   * Stops a timer, if running, while scheduled to fire.
   */
  public void cancel()
  {
    boolean fireCancel = false;

    synchronized (this)
    {
      // Only a running timer produces a cancel notification; the listener is called outside the
      // lock.
      if (running)
      {
        fireCancel = true;
        stopInternal();
      }
    }
    // the listener is notified outside the lock

    if (notifyOnCancel && fireCancel && listener != null)
    {
      listener.timerCanceled(this);
    }
  }

  /**
   * Permanent: nothing turns notification back on.
   */
  public void disableCancelNotify()
  {
    notifyOnCancel = false;
  }

  /**
   * Return the state of the timer
   *
   * @return true if the timer is set to fire
   */
  public boolean isRunning()
  {
    return running;
  }

  public Object getUserData()
  {
    return userData;
  }

  /**
   * Validate the arguments to new and restart
   */
  private void validate(final long newInterval, final int newCount)
  {
    // Accepted ranges are intervals of 1 to 1471228928 ms and repeat counts of 0 to 999999.
    if (newInterval <= 0 || newInterval > 1471228928L)
    {
      throw new IllegalArgumentException("Timer Interval(" + newInterval + ") must be between 1 and " + 1471228928L);
    }

    if (newCount < 0 || newCount > 999999)
    {
      throw new IllegalArgumentException("Repeat Count(" + newCount + ") must be between 0 and 999999");
    }
  }

  long getTimeRemaining()
  {
    // Negative when the timer is overdue.
    return fireTime - manager.getCurrentTime();
  }

  long getFireTime()
  {
    return fireTime;
  }

  /**
   * Called by the timer thread after it removes this timer from the queue.
   */
  void fire()
  {
    boolean fireCallback = false;
    synchronized (this)
    {
      if (running)
      {
        running = false;
        fireCallback = true;
        timesFired++;
        // With repeatCount 3 the timer is re-enqueued after the first and second firings only; 0
        // re-enqueues forever.
        if (timesFired < repeatCount || repeatCount == 0)
        {
          // The next time counts from the previous fire time to avoid drift: interval 100 and
          // fireTime 1000, fired late at 1030, gives 1100.
          fireTime += interval;
          enqueue();
        }
      }
    }
    // the listener is notified outside the lock
    if (fireCallback && listener != null)
    {
      // The listener may already see the timer re-enqueued, and may cancel or restart it from the
      // callback.
      listener.timerFired(this);
    }
  }

  private void initialize(final long newInterval, final int newCount)
  {
    interval = newInterval;
    repeatCount = newCount;
    timesFired = 0;
    fireTime = manager.getCurrentTime() + newInterval;

    enqueue();
  }

  /**
   * stop the timer
   * Needs to be called only from withing a synchronized block e.g. cancel(), restart()
   */
  private void stopInternal()
  {
    // The caller must hold this timer's lock.
    running = false;

    manager.removeTimer(this);
  }

  private void enqueue()
  {
    // running is set before the manager can fire the timer.
    running = true;

    manager.addTimer(this);
  }

  /**
   * Returns a String containing the attributes of this timer.
   *
   * @return a String
   */
  public String toString()
  {
    // timerName must not be null, or StringBuffer throws NullPointerException.
    final StringBuffer buf = new StringBuffer(timerName);

    buf.append(" interval = ");
    buf.append(interval);
    buf.append(" repeatCount = ");
    buf.append(repeatCount);
    buf.append(" fireTime = ");
    buf.append(fireTime);
    buf.append(" isRunning = ");
    buf.append(running);
    buf.append(" timesFired = ");
    buf.append(timesFired);

    return buf.toString();
  }
}

/*
 * Base for managed threads: run() registers the thread with its module, moves its state from
 * initializing to running, calls execute() and cleanup(), and always unregisters at the end.
 * shutDown() sets the state to not running and, for a running thread, cancels its stop handler,
 * calls provokeShutDown() and joins it. Both methods change the shared state under this object's
 * lock, and each does so only when shutDownToken.tryAcquire() returns true. Each instance runs in
 * its own new SystemThreadGroup.
 */
package cip.system;

import cip.logger.LogLevel;
import cip.pool.ErrorHandler;
import cip.pool.OneTimeFlag;

/**
 * A subclass of thread with provisions for clean shutdown.
 */
public abstract class SystemThread extends Thread
{
  private static final String DEFAULT_NAME = "SystemThread";
  /**
   * Guarded by nextThreadIdLock, so concurrent constructors never share a threadId.
   */
  private static int nextThreadId = 0;
  private static Object nextThreadIdLock = new Object();
  private final SystemModule module;
  private final String name;
  private final int threadId;
  private final OneTimeFlag shutDownToken = new OneTimeFlag();
  private void log(final String message)
  {
    if (SystemLog.isLoggable(LogLevel.DEBUG))
    {
      SystemLog.tracer.debug("(" + name + ")", "?", message);
    }
  }

  public SystemThread(final SystemModule module, final String name)
  { /* If no module is given, the thread's thread group is made a daemon thread group, so it is destroyed once its
     * last thread has ended. */
    super(new SystemThreadGroup(name == null ? DEFAULT_NAME : name), name == null ? DEFAULT_NAME : name);
    this.module = module;
    if (this.module == null)
    {
      this.getThreadGroup().setDaemon(true);
    }
    synchronized (nextThreadIdLock)
    {
      threadId = nextThreadId++;
    }
    // Example: name "Timer" with threadId 3 gives "Timer(3)[" followed by Thread.toString() and
    // "]"; a null name uses SystemThread instead.
    this.name = (name == null ? DEFAULT_NAME : name) + "(" + threadId + ")[" + super.toString() + "]";
  }

  /**
   * The implementation of the thread.
   */
  protected abstract void execute();

  /**
   * Immediately effects shutdown, so that pending items are discarded and the execute method will exit.
   */
  protected abstract void provokeShutDown();

  /**
   * Override this method to take action following execute's termination, prior to this thread's unmanaging.
   */
  protected void cleanup()
  {
  }

  public final boolean isRunning()
  {
    return state == RUNNING;
  }

  public final void run()
  {
    try
    {
      if (module != null)
      {
        module.addThread(this);
      }
      log("initializing -- " + name);
      // If canRun() returns false, execute() and cleanup() are skipped, but the finally block
      // below still runs.
      if (canRun())
      {
        try
        {
          boolean doRun = false;
          // Checked under the same lock shutDown() uses, so a shutDown() that arrives first leaves
          // the state NOT_RUNNING and execute() never starts.
          synchronized (this)
          {
            if (state == INITIALIZING)
            {
              state = RUNNING;
              doRun = true;
            }
            else
            {
              log("already shut down; not going to run");
            }
          }
          if (doRun)
          {
            cip.io.ThreadRegistry.register(name);
            execute();
          }
        }
        catch (Throwable t)
        {
          if (SystemLog.isLoggable(LogLevel.ERROR))
          {
            SystemLog.tracer.error("(" + name + ")", "?", t + " CAUGHT");
            SystemLog.tracer.logException(t);
          }
          // If rethrowFatal throws, cleanup() and the outer finally still run, but the exiting log
          // line is skipped.
          ErrorHandler.rethrowFatal(t, this.toString());
        }
        finally
        {
          cleanup();
        }
      }
    }
    finally
    {
      // The state is changed here only when tryAcquire returns true, the same gate shutDown()
      // uses.
      if (shutDownToken.tryAcquire())
      {
        state = NOT_RUNNING;
      }
      if (module != null)
      {
        module.removeThread(this);
      }
    }
    log(name + " -- exiting");
  }

  public final void shutDown()
  {
    System.err.println("SystemThread\t" + name + " shutdown()");
    if (shutDownToken.tryAcquire())
    {
      boolean update = false;
      System.err.println("SystemThread\t" + name + " to LOCK 1");
      synchronized (this)
      {
        System.err.println("SystemThread\t" + name + " LOCKED 1");
        // Only a RUNNING thread needs active stopping; an INITIALIZING one is just marked
        // NOT_RUNNING, so run() skips execute().
        if (state == RUNNING)
        {
          /* A thread already running when the token was first owned is declared non-running and stopped below */
          state = NOT_RUNNING;
          update = true;
        }
        else if (state == INITIALIZING)
        {
          state = NOT_RUNNING;
        } System.err.println("SystemThread\t" + name + " UNLOCKED 1");
      }
      if (update)
      {
        System.err.println("SystemThread\t" + name + " to LOCK 2");
        synchronized (this)
        {
          System.err.println("SystemThread\t" + name + " LOCKED 2");
          if (stopHandler != null)
          {
            stopHandler.cancel();
          }
          System.err.println("SystemThread\t" + name + " UNLOCKED 2");
        }
        System.err.println("SystemThread\t" + name + " before provokeShutDown");
        provokeShutDown();
        System.err.println("SystemThread\t" + name + " after provokeShutDown");
        // A thread joining itself would wait forever, so a shutDown() called from within execute()
        // returns right after provokeShutDown().
        if (Thread.currentThread() != this)
        {
          try
          {
            System.err.println("SystemThread\t" + name + " before join");
            join();
            System.err.println("SystemThread\t" + name + " after join");
          }
          catch (InterruptedException ie)
          {
            log(ie.toString());
          }
        }
      }
    }
  }

  public String toString()
  {
    return name;
  }

  /**
   * Set under this object's lock, the same lock shutDown() holds when it cancels the handler.
   */
  void setStopHandler(final BlockingResult handler)
  {
    synchronized (this)
    {
      stopHandler = handler;
    }
  }

  /**
   * Subclasses return false to end the thread without calling execute().
   */
  protected boolean canRun()
  {
    return true;
  }

  private static final int INITIALIZING = 0;
  private static final int RUNNING = 1;
  private static final int NOT_RUNNING = 2;
  private int state = INITIALIZING;
  private BlockingResult stopHandler;
}

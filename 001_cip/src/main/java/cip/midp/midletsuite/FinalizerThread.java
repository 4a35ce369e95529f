/*
 * Runs one loop that blocks on the shared binding queue and disposes each binding as its referent
 * is collected. Exceptions from dispose are logged and the loop resumes. Shutdown works by setting
 * a flag and interrupting the blocked wait.
 */
package cip.midp.midletsuite;

import cip.logger.LogLevel;
import cip.system.SystemThread;

import java.lang.ref.ReferenceQueue;

//this class is responsible for disposing MidletSuiteBinding objects by calling their
//dispose() methods once their referents are unreachable
//MidletSuiteBinding objects are taken from MidletSuiteBinding.getQueue()
final class FinalizerThread extends SystemThread {

  private volatile boolean shutdownRequested = false;

  FinalizerThread() {
    super(null, "FinalizeObjectThread");
  }

  @Override
  protected void provokeShutDown() {
    if (LogHolder.isLoggable(LogLevel.DEBUG))
      LogHolder.loggerImpl.debug(getClass().getName(), "provokeShutDown", "Shuttingdown FinalizeObjectThread");
    // The flag is set before the interrupt, so the catch block below already sees it and leaves
    // the loop.
    shutdownRequested = true;
    interrupt();
  }

  @Override
  public void execute() {
    if (LogHolder.isLoggable(LogLevel.DEBUG))
      LogHolder.loggerImpl.debug(getClass().getName(), "onRun", "FinalizeObjectThread STARTED");
    for (;;) {
      if (shutdownRequested)
        break;

      try {
        final ReferenceQueue queue = MidletSuiteBinding.getQueue();
        for (;;) {
          // block until a binding is enqueued; the loop goes on after any
          // exception
          final MidletSuiteBinding binding = (MidletSuiteBinding) queue.remove();
          // A binding leaves the queue before dispose runs, so one whose dispose throws is not
          // retried.
          binding.dispose();
        }

      }
      catch (final InterruptedException ie) {
        LogHolder.loggerImpl.notice(getClass().getName(), "onRun", "FinalizeObjectThread INTERRUPTED");
        // An interrupt without a shutdown request is only logged, and the thread goes back to
        // waiting on the queue.
        interrupted();
        if (shutdownRequested)
          break;
      }
      catch (final Throwable e) {
        LogHolder.loggerImpl.logException(e);
      }
    }
    if (LogHolder.isLoggable(LogLevel.DEBUG))
      LogHolder.loggerImpl.debug(getClass().getName(), "onRun", "FinalizeObjectThread STOPPED");
  }

}

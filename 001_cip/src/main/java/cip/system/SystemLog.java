/*
 * Static gateway to the trace manager and tracer modules: it fetches their providers lazily,
 * registers a level listener once a logger exists, and gates log calls through isLoggable.
 */
package cip.system;

import cip.logger.TraceListener;
import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;

public class SystemLog
{
  /**
   * Threshold for isLoggable; starts at ERROR and is replaced by LogLevelListener after
   * registration.
   */
  static LogLevel logLevel = LogLevel.ERROR;
  static InterfaceProvider loggerFactory = SystemManager.getModuleForClass(TraceManagerInterface.class);
  static TraceManagerInterface logger;
  static InterfaceProvider tracerFactory = SystemManager.getModuleForClass(TraceInterface.class);
  static TraceInterface tracer;
  static final TraceEntry sysLogger = new TraceEntry("cip.sys", "debug", "System", "", logLevel.toString());
  static TraceListener sink = new LogLevelListener();

  /**
   * Returns true only if logger and tracer were both already set on entry; any call that fetches
   * providers or interfaces returns false, so logging starts on the call after they are first
   * obtained.
   */
  static boolean ensureLoggers()
  {
    if (loggerFactory == null || tracerFactory == null)
    {
      loggerFactory = SystemManager.getModuleForClass(TraceManagerInterface.class);
      tracerFactory = SystemManager.getModuleForClass(TraceInterface.class);
      return false;
    }
    else
    {
      if (logger == null || tracer == null)
      {
        logger = (TraceManagerInterface) loggerFactory.getInterface(TraceManagerInterface.class);
        tracer = (TraceInterface) tracerFactory.getInterface(TraceInterface.class);
        if (logger != null)
        { /* install the level listener only once the logger is available */
          logger.register(sysLogger, sink);
        }
        return false;
      }
      else
      {
        return true;
      }
    }
  }

  static boolean isLoggable(final LogLevel level)
  {
    return ensureLoggers() ? level.isAtLeast(logLevel) : false;
  }

  public static void reloadLoggers()
  {
    // Only the providers are refetched; a logger and tracer already obtained stay in use.
    loggerFactory = SystemManager.getModuleForClass(TraceManagerInterface.class);
    tracerFactory = SystemManager.getModuleForClass(TraceInterface.class);
  }
}

package cip.system;

import cip.logger.LevelChangeListener;
import cip.logger.LogLevel;
import cip.logger.LoggerConfig;
import cip.logger.LoggerRegistry;
import cip.logger.Tracer;

public class SystemLog
{
  static LogLevel logLevel = LogLevel.ERROR;
  static InterfaceProvider loggerFactory = SystemManager.getModuleForClass(LoggerRegistry.class);
  static LoggerRegistry logger;
  static InterfaceProvider tracerFactory = SystemManager.getModuleForClass(Tracer.class);
  static Tracer tracer;
  /**
   * Registered with the initial ERROR level.
   */
  static final LoggerConfig sysLogger = new LoggerConfig("cip.sys", "debug", "System", "", logLevel.toString());
  static LevelChangeListener sink = new LogLevelListener();

  /**
   * Returns true only once both the logger and the tracer are present; it may take several calls,
   * and until then isLoggable is false, so early messages are dropped.
   */
  static boolean ensureLoggers()
  {
    if (loggerFactory == null || tracerFactory == null)
    {
      loggerFactory = SystemManager.getModuleForClass(LoggerRegistry.class);
      tracerFactory = SystemManager.getModuleForClass(Tracer.class);
      return false;
    }
    else
    {
      if (logger == null || tracer == null)
      {
        logger = (LoggerRegistry) loggerFactory.getInterface(LoggerRegistry.class);
        tracer = (Tracer) tracerFactory.getInterface(Tracer.class);
        if (logger != null)
        { /* install the level listener only once the logger is available */
          // The level listener is registered only once a logger has been obtained.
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
    // logLevel is the value LogLevelListener last stored.
    return ensureLoggers() ? level.isEnabledAt(logLevel) : false;
  }

  public static void reloadLoggers()
  {
    // Refreshes only the factories; the cached logger and tracer are kept.
    loggerFactory = SystemManager.getModuleForClass(LoggerRegistry.class);
    tracerFactory = SystemManager.getModuleForClass(Tracer.class);
  }
}

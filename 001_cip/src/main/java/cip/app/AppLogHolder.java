/*
 * Holds the process-wide logging state for the app package: the current threshold, the log and
 * trace services looked up through the system manager, and one application log descriptor. The
 * static block runs once on first use, and refreshServices repeats only the service lookups.
 */
package cip.app;

import cip.logger.LevelListener;
import cip.logger.LogDescriptor;
import cip.logger.LogLevel;
import cip.logger.LogService;
import cip.logger.TraceLogger;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class AppLogHolder
{
  static LogLevel logLevel;
  static LogService logService;
  static InterfaceProvider logServiceHolder;
  static TraceLogger traceLogger;
  static InterfaceProvider traceServiceHolder;
  static LevelListener levelListener;
  final static LogDescriptor appLogger;

  static boolean isLoggable(LogLevel severity)
  {
    // True when severity is at or above the shared threshold; callers test this before they build
    // any log text.
    return severity.isAtLeast(logLevel);
  }

  static
  {
    logLevel = LogLevel.NOTICE;
    logServiceHolder = SystemManager.getModuleForClass(LogService.class);
    logService = (LogService)logServiceHolder.getInterface(LogService.class);
    traceServiceHolder = SystemManager.getModuleForClass(TraceLogger.class);
    traceLogger = (TraceLogger) traceServiceHolder.getInterface(TraceLogger.class);
    appLogger = new LogDescriptor("cip.app", "debug", "Application", "", logLevel.toString());
    levelListener = new AppLogLevelListener();
  }

  public static void refreshServices()
  {
    // Repeats the lookups from the static block and replaces the cached providers and interfaces.
    logServiceHolder = SystemManager.getModuleForClass(LogService.class);
    logService = (LogService)logServiceHolder.getInterface(LogService.class);
    traceServiceHolder = SystemManager.getModuleForClass(TraceLogger.class);
    traceLogger = (TraceLogger)traceServiceHolder.getInterface(TraceLogger.class);
  }
}

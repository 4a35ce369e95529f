/*
 * Holds the process-wide logging state for the app package: the current threshold, the log and
 * trace services looked up through the system manager, and one application log descriptor. The
 * static block runs once on first use, and refreshServices repeats only the service lookups.
 */
package cip.app;

import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class AppLogHolder
{
  static LogLevel logLevel;
  static TraceManagerInterface logService;
  static InterfaceProvider logServiceHolder;
  static TraceInterface traceLogger;
  static InterfaceProvider traceServiceHolder;
  static TraceListener levelListener;
  final static TraceEntry appLogger;

  static boolean isLoggable(LogLevel severity)
  {
    // True when severity is at or above the shared threshold; callers test this before they build
    // any log text.
    return severity.isAtLeast(logLevel);
  }

  static
  {
    logLevel = LogLevel.NOTICE;
    logServiceHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logService = (TraceManagerInterface)logServiceHolder.getInterface(TraceManagerInterface.class);
    traceServiceHolder = SystemManager.getModuleForClass(TraceInterface.class);
    traceLogger = (TraceInterface) traceServiceHolder.getInterface(TraceInterface.class);
    appLogger = new TraceEntry("cip.app", "debug", "Application", "", logLevel.toString());
    levelListener = new AppLogLevelListener();
  }

  public static void refreshServices()
  {
    // Repeats the lookups from the static block and replaces the cached providers and interfaces.
    logServiceHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logService = (TraceManagerInterface)logServiceHolder.getInterface(TraceManagerInterface.class);
    traceServiceHolder = SystemManager.getModuleForClass(TraceInterface.class);
    traceLogger = (TraceInterface)traceServiceHolder.getInterface(TraceInterface.class);
  }
}

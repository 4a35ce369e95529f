/*
 * Static holder of the trace handles shared across this package: the logging interface, the trace
 * manager that enables the "cip.autoService" channel, and the level threshold that isLoggable
 * checks. Handles are looked up once when the class initializes, and refreshLoggers repeats the
 * lookup.
 */
package cip.automationSvc;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Provide easy access to a CIP internal log.
 */
public class AutomationLog {
  //turn on/off output of logging statements, set default log level and logger
  static LogLevel logLevel =  LogLevel.NOTICE;
	static InterfaceProvider systemLoggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
  static TraceManagerInterface loggerSettings  = (TraceManagerInterface) systemLoggerHandle.getInterface(TraceManagerInterface.class);

  static InterfaceProvider loggerHandle = SystemManager.getModuleForClass(TraceInterface.class);
  static TraceInterface logger = (TraceInterface) loggerHandle.getInterface(TraceInterface.class);

	static final TraceEntry automationLogChannel = new TraceEntry("cip.autoService", "debug", "AutoService", "");

  // Tracks log level changes
  static TraceListener logLevelListener = new DefaultLogLevelListener();

	/**
	 * Callers guard each log call with this; logLevel starts at NOTICE and is replaced by
	 * DefaultLogLevelListener.
	 */
	static boolean isLoggable( LogLevel level ) {
		return level.isAtLeast( logLevel );
	}

	/**
	 * Only re-fetches the two modules; the trace channel and its listener are not registered
	 * again.
	 */
	public static void refreshLoggers()
	{
		systemLoggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
	  loggerSettings  = (TraceManagerInterface) systemLoggerHandle.getInterface(TraceManagerInterface.class);
	  loggerHandle = SystemManager.getModuleForClass(TraceInterface.class);
	  logger = (TraceInterface) loggerHandle.getInterface(TraceInterface.class);
	} // refreshLoggers
} // class AutomationLog

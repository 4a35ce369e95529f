package cip.service;

import cip.logger.AuxLogger;
import cip.logger.LogEntry;
import cip.logger.LogLevel;
import cip.logger.LogListener;
import cip.logger.LoggerManager;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Static logging handles for the services package. logLevel follows the logger through
 * LogLevelSetter.
 */
public class ServiceLog
{
	static LogLevel logLevel = LogLevel.DEFAULT;
	static InterfaceProvider loggerManager = SystemManager.getModuleForClass(LoggerManager.class);
	static LoggerManager logger = (LoggerManager) loggerManager.getInterface(LoggerManager.class);

	static InterfaceProvider auxLoggerManager = SystemManager.getModuleForClass(AuxLogger.class);
	static AuxLogger auxLogger = (AuxLogger) auxLoggerManager.getInterface(AuxLogger.class);

	/**
	 * Static fields initialise in textual order, so this must come after logLevel, which it reads.
	 */
	static final LogEntry logEntry = new LogEntry("cip.srvc", "debug", "Services", "", logLevel.toString());
	static LogListener logListener;

	static
	{
		logListener = new LogLevelSetter();
		// The listener is registered only on the logger found at class load; refreshLoggers does
		// not register it again.
		logger.addListener(logEntry, logListener);
	}

	/**
	 * True when the given level covers the current level.
	 */
	static boolean isLoggable(LogLevel level)
	{
		return level.covers(logLevel);
	}

	public static void refreshLoggers()
	{
		loggerManager = SystemManager.getModuleForClass(LoggerManager.class);
		logger = (LoggerManager) loggerManager.getInterface(LoggerManager.class);

		auxLoggerManager = SystemManager.getModuleForClass(AuxLogger.class);
		auxLogger = (AuxLogger) auxLoggerManager.getInterface(AuxLogger.class);
	}
}

/*
 * Holds this package's logging hooks: a trace manager and a trace interface fetched from
 * SystemManager when the class loads, plus a shared level that gates debug output. The static
 * block registers a "cip.srvc" trace entry with a LogLevelSetter, so level changes from the trace
 * manager land in logLevel, which isLoggable compares against. refreshLoggers fetches both
 * interfaces again but does not register the entry again.
 */
package cip.service;

import cip.logger.TraceInterface;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class ServiceLog
{
	static LogLevel logLevel = LogLevel.DEFAULT;
	static InterfaceProvider loggerManager = SystemManager.getModuleForClass(TraceManagerInterface.class);
	static TraceManagerInterface logger = (TraceManagerInterface) loggerManager.getInterface(TraceManagerInterface.class);

	static InterfaceProvider auxLoggerManager = SystemManager.getModuleForClass(TraceInterface.class);
	static TraceInterface auxLogger = (TraceInterface) auxLoggerManager.getInterface(TraceInterface.class);

	static final TraceEntry logEntry = new TraceEntry("cip.srvc", "debug", "Services", "", logLevel.toString());
	static TraceListener logListener;

	static
	{
		logListener = new LogLevelSetter();
		logger.register(logEntry, logListener);
	}

	static boolean isLoggable(LogLevel level)
	{
		return level.isAtLeast(logLevel);
	}

	public static void refreshLoggers()
	{
		loggerManager = SystemManager.getModuleForClass(TraceManagerInterface.class);
		logger = (TraceManagerInterface) loggerManager.getInterface(TraceManagerInterface.class);

		auxLoggerManager = SystemManager.getModuleForClass(TraceInterface.class);
		auxLogger = (TraceInterface) auxLoggerManager.getInterface(TraceInterface.class);
	}
}

/*
 * Static logging hooks for the package. Log looks up the trace manager and trace interfaces from
 * SystemManager when the class is initialized, and keeps the current threshold in logLevel, which
 * isLoggable compares against. refresh repeats those lookups.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Logging support for this package.
 */
public class Log
{
	static LogLevel logLevel = LogLevel.NOTICE;
	static InterfaceProvider logService = SystemManager.getModuleForClass(TraceManagerInterface.class);
	static TraceManagerInterface logger = (TraceManagerInterface)logService.getInterface(TraceManagerInterface.class);
	static InterfaceProvider traceService = SystemManager.getModuleForClass(TraceInterface.class);
	static TraceInterface traceLogger = (TraceInterface)traceService.getInterface(TraceInterface.class);
	/**
	 * Declared after logLevel so that its initial level text is available. The entry keeps that
	 * text even after logLevel changes.
	 */
	final static TraceEntry logContext = new TraceEntry("cip.g3.userio", "debug", "UserIO", "", logLevel.toString());
	static TraceListener levelListener = new UserIOLogLevelSetter();
	
	static boolean isLoggable(LogLevel level)
	{
		// Compares the requested level with the threshold, which UserIOLogLevelSetter may change
		// at run time.
		return level.isAtLeast(logLevel);
	}
	public static void refresh()
	{
		logService = SystemManager.getModuleForClass(TraceManagerInterface.class);
		logger = (TraceManagerInterface)logService.getInterface(TraceManagerInterface.class);
		traceService = SystemManager.getModuleForClass(TraceInterface.class);
		traceLogger = (TraceInterface)traceService.getInterface(TraceInterface.class);		
	}
}

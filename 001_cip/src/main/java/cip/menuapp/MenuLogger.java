/*
 * Static holder for the menu's trace services and current log level. The level starts at INFO and
 * is replaced by LogLevelListener when the trace manager enables another level. isLogEnabled
 * compares a requested level against it. refreshLoggers looks up both trace interfaces again from
 * the system manager.
 */
package cip.menuapp;

import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MenuLogger {
	
	static LogLevel logLevel = LogLevel.INFO;
	static InterfaceProvider loggerProviderBinding = SystemManager.getModuleForClass(TraceManagerInterface.class);
	static TraceManagerInterface loggerService = (TraceManagerInterface) loggerProviderBinding.getInterface(TraceManagerInterface.class);
	static InterfaceProvider loggerBinding = SystemManager.getModuleForClass(TraceInterface.class);
	static TraceInterface logger = (TraceInterface) loggerBinding.getInterface(TraceInterface.class);
	/**
	 * Built during class initialisation after logLevel is assigned, so it carries INFO regardless
	 * of later level changes.
	 */
	final static TraceEntry moduleLogEntry = new TraceEntry("cip.menuapp", "debug", "MenuApp", "", logLevel.toString());
	static TraceListener levelListener = new LogLevelListener();

	
	static boolean isLogEnabled(final LogLevel a_logLevel) {
		return a_logLevel.isAtLeast(logLevel);
	}
	
	public static void refreshLoggers() {
		loggerProviderBinding = SystemManager.getModuleForClass(TraceManagerInterface.class);
		loggerService = (TraceManagerInterface) loggerProviderBinding.getInterface(TraceManagerInterface.class);
		loggerBinding = SystemManager.getModuleForClass(TraceInterface.class);
		logger = (TraceInterface) loggerBinding.getInterface(TraceInterface.class);
	}
	
}

package cip.menuapp;

import cip.logger.LogEntry;
import cip.logger.LogLevel;
import cip.logger.LogLevelObserver;
import cip.logger.LogWriter;
import cip.logger.LoggerService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MenuLogger {
	
	/**
	 * Starts at INFO. LogLevelListener replaces it when the level changes.
	 */
	static LogLevel logLevel = LogLevel.INFO;
	static InterfaceProvider loggerProviderBinding = SystemManager.getModuleForClass(LoggerService.class);
	static LoggerService loggerService = (LoggerService) loggerProviderBinding.getInterface(LoggerService.class);
	static InterfaceProvider loggerBinding = SystemManager.getModuleForClass(LogWriter.class);
	static LogWriter logger = (LogWriter) loggerBinding.getInterface(LogWriter.class);
	/**
	 * Built once from the initial level, so later level changes do not alter it.
	 */
	final static LogEntry moduleLogEntry = new LogEntry("cip.menuapp", "debug", "MenuApp", "", logLevel.toString());
	static LogLevelObserver levelListener = new LogLevelListener();

	
	static boolean isLogEnabled(final LogLevel a_logLevel) {
		// A message is logged when its level is at least the current threshold.
		return a_logLevel.isAtLeast(logLevel);
	}
	
	/**
	 * Re-reads both bindings. The registered log entry and the level listener stay unchanged.
	 */
	public static void refreshLoggers() {
		loggerProviderBinding = SystemManager.getModuleForClass(LoggerService.class);
		loggerService = (LoggerService) loggerProviderBinding.getInterface(LoggerService.class);
		loggerBinding = SystemManager.getModuleForClass(LogWriter.class);
		logger = (LogWriter) loggerBinding.getInterface(LogWriter.class);
	}
	
}

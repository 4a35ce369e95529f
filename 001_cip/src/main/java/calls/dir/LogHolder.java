/*
 * Holds the directory package's shared trace state. Its static initializer resolves the trace
 * manager and trace interface modules and registers the "cip.dir" category with a
 * LogLevelListener. That listener then writes new levels into logLevel, which isLoggable compares
 * against.
 */
package calls.dir;

import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class LogHolder {
	static LogLevel logLevel;
	static InterfaceProvider logManagerAware;
	static TraceManagerInterface logManager;
	static InterfaceProvider loggerAware;
	static TraceInterface logger;
	static final TraceEntry logCategory;
	static TraceListener logListener;

	static {
		// Starts at DEFAULT until the trace manager reports a level.
		logLevel = LogLevel.DEFAULT;
		logManagerAware = SystemManager.getModuleForClass(TraceManagerInterface.class);
		logManager = (TraceManagerInterface)logManagerAware.getInterface(TraceManagerInterface.class);
		loggerAware =  SystemManager.getModuleForClass(TraceInterface.class);
		logger = (TraceInterface)loggerAware.getInterface(TraceInterface.class);
		logCategory = new TraceEntry("cip.dir", "debug", "Directory", "");
		logListener = new LogLevelListener();
		logManager.register(logCategory, logListener);
	}

	static boolean isLoggable(LogLevel l) {
		// True when the given level is at least the current one.
		return l.isAtLeast(logLevel);
	}

	public static void refreshLoggers() {
		// Re-resolves both modules but does not register the category again, so the existing
		// listener stays in place.
		logManagerAware = SystemManager.getModuleForClass(TraceManagerInterface.class);
		logManager = (TraceManagerInterface)logManagerAware.getInterface(TraceManagerInterface.class);
		loggerAware =  SystemManager.getModuleForClass(TraceInterface.class);
		logger = (TraceInterface)loggerAware.getInterface(TraceInterface.class);
	}
}

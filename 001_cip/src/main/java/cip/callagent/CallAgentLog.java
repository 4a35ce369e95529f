/*
 * Holds the package's shared log threshold and its tracing services, which are looked up from the
 * system manager when the class loads. Every log call in the package first checks isLogEnabled
 * against the threshold, and LogLevelListener can replace that threshold.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class CallAgentLog {
	/**
	 * Starts at NOTICE, and a message is logged only when its level isAtLeast this value.
	 */
	static LogLevel logLevel = LogLevel.NOTICE;
	static InterfaceProvider loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
	static TraceManagerInterface loggerInterface = (TraceManagerInterface) loggerService.getInterface(TraceManagerInterface.class);
	static InterfaceProvider messageService = SystemManager.getModuleForClass(TraceInterface.class);
	static TraceInterface messageLogger = (TraceInterface) messageService.getInterface(TraceInterface.class);
	static final TraceEntry logSource = new TraceEntry("cip.callagent", "debug", "CallAgent", "");
	static TraceListener logLevelListener = new LogLevelListener();
	
	static boolean isLogEnabled(LogLevel level) {
		return level.isAtLeast(logLevel);
	}
	
	/**
	 * Repeats the static lookups so the fields point at whatever modules the system manager
	 * returns now. The threshold and the listener are left unchanged.
	 */
	public static void reinitLoggers() {
		loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
		loggerInterface = (TraceManagerInterface) loggerService.getInterface(TraceManagerInterface.class);
		messageService = SystemManager.getModuleForClass(TraceInterface.class);
		messageLogger = (TraceInterface) messageService.getInterface(TraceInterface.class);
	}
}

/*
 * Holds the push package's shared logging state: a level threshold, plus a trace manager and
 * console looked up through SystemManager when the class loads. isEnabled compares a level with
 * the threshold, which LogLevelListener replaces when the trace level changes. refresh repeats the
 * same two lookups so later calls use the modules currently registered.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class PushLog {

	static LogLevel defaultLevel = LogLevel.INFO;

	static InterfaceProvider loggerService =
		SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);
	static cip.logger.TraceManagerInterface logger =
		(cip.logger.TraceManagerInterface) loggerService.getInterface(cip.logger.TraceManagerInterface.class);

	static InterfaceProvider consoleService =
		SystemManager.getModuleForClass(cip.logger.TraceInterface.class);
	static cip.logger.TraceInterface console =
		(cip.logger.TraceInterface) consoleService.getInterface(cip.logger.TraceInterface.class);

	/**
	 * The context's level text is read from defaultLevel once, at class initialisation, so later
	 * changes to the threshold don't alter this entry.
	 */
	static final cip.logger.TraceEntry logContext =
		new cip.logger.TraceEntry("cip.push", "debug", "PushService", "", defaultLevel.toString());

	static cip.logger.TraceListener levelListener = new LogLevelListener();

	static boolean isEnabled(LogLevel importance) {
		return importance.isAtLeast(PushLog.defaultLevel);
	}

	public static void refresh() {
		loggerService = SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);
		logger = (cip.logger.TraceManagerInterface) loggerService.getInterface(cip.logger.TraceManagerInterface.class);

		consoleService = SystemManager.getModuleForClass(cip.logger.TraceInterface.class);
		console = (cip.logger.TraceInterface) consoleService.getInterface(cip.logger.TraceInterface.class);
	}

}

package cip.push;

import cip.logger.LogLevel;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class PushLog {

	/**
	 * Shared threshold for isEnabled. LogLevelListener overwrites it when the registered level
	 * changes.
	 */
	static LogLevel defaultLevel = LogLevel.INFO;

	/**
	 * Looked up during static initialization, so the logger modules must exist when this class
	 * first loads. refresh repeats the lookup.
	 */
	static InterfaceProvider loggerService =
		SystemManager.getModuleForClass(cip.logger.LogRegistry.class);
	static cip.logger.LogRegistry logger =
		(cip.logger.LogRegistry) loggerService.getInterface(cip.logger.LogRegistry.class);

	static InterfaceProvider consoleService =
		SystemManager.getModuleForClass(cip.logger.LogConsole.class);
	static cip.logger.LogConsole console =
		(cip.logger.LogConsole) consoleService.getInterface(cip.logger.LogConsole.class);

	static final cip.logger.LogContext logContext =
		new cip.logger.LogContext("cip.push", "debug", "PushService", "", defaultLevel.toString());

	static cip.logger.LevelListener levelListener = new LogLevelListener();

	static boolean isEnabled(LogLevel importance) {
		return importance.isWithin(PushLog.defaultLevel);
	}

	public static void refresh() {
		loggerService = SystemManager.getModuleForClass(cip.logger.LogRegistry.class);
		logger = (cip.logger.LogRegistry) loggerService.getInterface(cip.logger.LogRegistry.class);

		consoleService = SystemManager.getModuleForClass(cip.logger.LogConsole.class);
		console = (cip.logger.LogConsole) consoleService.getInterface(cip.logger.LogConsole.class);
	}

}

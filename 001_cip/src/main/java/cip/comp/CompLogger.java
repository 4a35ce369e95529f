package cip.comp;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.SystemManager;

/**
 * Log holder of the component framework. The level follows the trace manager through the
 * registered listener; SystemManager calls refreshLoggers once the trace modules are loaded.
 */
public final class CompLogger
{
	static LogLevel logLevel = LogLevel.NOTICE;
	static TraceManagerInterface logService;
	static TraceInterface logger;
	static final TraceEntry entry = new TraceEntry("cip.comp", "debug", "Components", "", logLevel.toString());
	static final TraceListener levelListener = new TraceListener()
	{
		public void onLevelEnabled(LogLevel level)
		{
			logLevel = level;
		}
	};

	private CompLogger()
	{
	}

	static boolean isEnabled(LogLevel level)
	{
		return logger != null && level.isAtLeast(logLevel);
	}

	/**
	 * Looks the trace services up again and registers the framework's log entry with them.
	 */
	public static void refreshLoggers()
	{
		logService = (TraceManagerInterface) SystemManager.getModuleForClass(TraceManagerInterface.class).getInterface(TraceManagerInterface.class);
		logger = (TraceInterface) SystemManager.getModuleForClass(TraceInterface.class).getInterface(TraceInterface.class);
		if (logService != null)
			logService.register(entry, levelListener);
	}
}

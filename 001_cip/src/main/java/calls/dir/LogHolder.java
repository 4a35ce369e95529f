package calls.dir;

import cip.logger.LevelListener;
import cip.logger.LogDomain;
import cip.logger.LogLevel;
import cip.logger.LoggerFactory;
import cip.logger.LoggerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Static logging setup for the "cip.dir" domain. The level starts at DEFAULT and follows
 * LogLevelListener after registration.
 */
public class LogHolder {
	static LogLevel logLevel;
	static InterfaceProvider logManagerAware;
	static LoggerInterface logManager;
	static InterfaceProvider loggerAware;
	static LoggerFactory logger;
	static final LogDomain logCategory;
	static LevelListener logListener;

	static {
		logLevel = LogLevel.DEFAULT;
		logManagerAware = SystemManager.getModuleForClass(LoggerInterface.class);
		logManager = (LoggerInterface)logManagerAware.getInterface(LoggerInterface.class);
		loggerAware =  SystemManager.getModuleForClass(LoggerFactory.class);
		logger = (LoggerFactory)loggerAware.getInterface(LoggerFactory.class);
		logCategory = new LogDomain("cip.dir", "debug", "Directory", "");
		logListener = new LogLevelListener();
		logManager.register(logCategory, logListener);
	}

	static boolean isLoggable(LogLevel l) {
		// True when l is enabled at the current domain level.
		return l.isEnabledFor(logLevel);
	}

	/**
	 * Refreshes only the manager and logger references; the category is not registered again.
	 */
	public static void refreshLoggers() {
		logManagerAware = SystemManager.getModuleForClass(LoggerInterface.class);
		logManager = (LoggerInterface)logManagerAware.getInterface(LoggerInterface.class);
		loggerAware =  SystemManager.getModuleForClass(LoggerFactory.class);
		logger = (LoggerFactory)loggerAware.getInterface(LoggerFactory.class);
	}
}

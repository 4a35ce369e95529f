package cip.appstatus;

import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.LogLevelListener;
import cip.logger.LogManager;
import cip.logger.Logger;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * AppLog is a class to hold the system logger etc for use by this application.
 */
public class AppLog
{
    /**
     * INFO until LogLevelUpdater reports a change.
     */
    static LogLevel logLevel = LogLevel.INFO;

    /**
     * These are resolved when the class loads. refreshLoggers resolves them again.
     */
    static InterfaceProvider logManagerHolder =
        SystemManager.getModuleForClass(LogManager.class);

    static
    LogManager logManager =
        ((LogManager)logManagerHolder.getInterface(LogManager.class));

    static InterfaceProvider loggerHolder =
        SystemManager.getModuleForClass(Logger.class);

    static Logger logger =
        ((Logger)loggerHolder.getInterface(Logger.class));

    /**
     * Registered in AppStatus.initialize and unregistered in AppStatus.shutdown.
     */
    final static LogCategory appLogger =
        new LogCategory(
            "cip.appstatus",
            "debug",
            "AppStatus",
            ""
        );

    /**
     * Registered together with appLogger, so level changes reach AppLog.logLevel.
     */
    static LogLevelListener levelListener = new LogLevelUpdater();

    /**
     * Tells whether messages of the given level are logged at the
     * current log level.
     */
    static boolean isLoggable(LogLevel level)
    {
        // Reads the level last stored by LogLevelUpdater.
        return level.isEnabledAt(logLevel);
    }

    /**
     * Refreshes the stored interface objects for logging.
     * */
    public static void refreshLoggers()
    {
        logManagerHolder =
            SystemManager.getModuleForClass(LogManager.class);

        logManager =
            ((LogManager)logManagerHolder.getInterface(LogManager.class));

        loggerHolder =
            SystemManager.getModuleForClass(Logger.class);

        logger =
            ((Logger)loggerHolder.getInterface(Logger.class));
    }
}

package cip.appstatus;

import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;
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
        SystemManager.getModuleForClass(TraceManagerInterface.class);

    static
    TraceManagerInterface logManager =
        ((TraceManagerInterface)logManagerHolder.getInterface(TraceManagerInterface.class));

    static InterfaceProvider loggerHolder =
        SystemManager.getModuleForClass(TraceInterface.class);

    static TraceInterface logger =
        ((TraceInterface)loggerHolder.getInterface(TraceInterface.class));

    /**
     * Registered in AppStatus.initialize and unregistered in AppStatus.shutdown.
     */
    final static TraceEntry appLogger =
        new TraceEntry(
            "cip.appstatus",
            "debug",
            "AppStatus",
            ""
        );

    /**
     * Registered together with appLogger, so level changes reach AppLog.logLevel.
     */
    static TraceListener levelListener = new LogLevelUpdater();

    /**
     * Tells whether messages of the given level are logged at the
     * current log level.
     */
    static boolean isLoggable(LogLevel level)
    {
        // Reads the level last stored by LogLevelUpdater.
        return level.isAtLeast(logLevel);
    }

    /**
     * Refreshes the stored interface objects for logging.
     * */
    public static void refreshLoggers()
    {
        logManagerHolder =
            SystemManager.getModuleForClass(TraceManagerInterface.class);

        logManager =
            ((TraceManagerInterface)logManagerHolder.getInterface(TraceManagerInterface.class));

        loggerHolder =
            SystemManager.getModuleForClass(TraceInterface.class);

        logger =
            ((TraceInterface)loggerHolder.getInterface(TraceInterface.class));
    }
}

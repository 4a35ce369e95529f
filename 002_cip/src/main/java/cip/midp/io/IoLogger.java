package cip.midp.io;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;
import cip.logger.LoggerEntry;
import cip.logger.LoggerManager;
import cip.logger.LoggerRegistry;
import cip.sys.ServiceHandle;
import cip.sys.SystemManager;

/**
 * Holds the logger entry of the MIDP-IO component and registers it with the logger service.
 */
public class IoLogger {

    static LogLevel logSink = LogLevel.DEFAULT;

    /* Logger services looked up from the system manager */
    static final ServiceHandle loggerServiceRef =
             SystemManager.getServiceHandle(LoggerRegistry.class);
    static final LoggerRegistry loggerApi =
            (LoggerRegistry) IoLogger.loggerServiceRef.getInterface(LoggerRegistry.class);
    static final ServiceHandle coreServiceRef =
            SystemManager.getServiceHandle(LoggerManager.class);
    public static final LoggerManager loggerManager =
            (LoggerManager) IoLogger.coreServiceRef.getInterface(LoggerManager.class);

	static final LoggerEntry ioLoggerEntry = new LoggerEntry("cip.midp.io", "debug",
            "MIDP-IO", "", IoLogger.logSink.toString());
    static LogLevelListener logHandler = new IoLogHandler();

    public static final void register() {
        loggerApi.register(ioLoggerEntry, logHandler);
    }

    public static final void unregister() {
        loggerApi.unregister(ioLoggerEntry);
    }

}

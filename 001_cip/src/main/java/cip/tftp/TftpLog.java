package cip.tftp;

import cip.logger.ApiLogger;
import cip.logger.LogLevel;
import cip.logger.LogLevelListener;
import cip.logger.LogManager;
import cip.logger.LogSource;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the log level and the logger handles used by the TFTP package.
 */
public class TftpLog
{
    static LogLevel logLevel;
    static InterfaceProvider loggerService;
    static LogManager logger;
    static InterfaceProvider apiService;
    static ApiLogger apiLogger;
    static final LogSource tftpLogSource;
    static LogLevelListener logListener;

    /**
     * Callers check this before building debug strings, so the concatenation is skipped when
     * detail logging is off.
     */
    static boolean isLoggable(LogLevel level)
    {
        return level.isEnabledFor(logLevel);
    }

    /**
     * Re-fetches the same interfaces as the static initializer. The log level and log source are
     * left unchanged.
     */
    public static void refreshLoggers()
    {
        loggerService = SystemManager.getModuleForClass(LogManager.class);
        logger = (LogManager)loggerService.getInterface(LogManager.class);
        apiService = SystemManager.getModuleForClass(ApiLogger.class);
        apiLogger = (ApiLogger)apiService.getInterface(ApiLogger.class);
    }

    static
    {
        // logLevel starts at DEFAULT, and TftpLogLevelListener overwrites it when notified of a
        // change.
        logLevel = LogLevel.DEFAULT;
        loggerService = SystemManager.getModuleForClass(LogManager.class);
        logger = (LogManager)loggerService.getInterface(LogManager.class);
        apiService = SystemManager.getModuleForClass(ApiLogger.class);
        apiLogger = (ApiLogger)apiService.getInterface(ApiLogger.class);
        tftpLogSource = new LogSource("cip.tftp", "debug", "Tftp", "", logLevel.toString());
        logListener = new TftpLogLevelListener();
    }
}

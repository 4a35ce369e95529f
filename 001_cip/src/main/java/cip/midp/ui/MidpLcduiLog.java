package cip.midp.ui;

import cip.logger.DebugLogger;
import cip.logger.LogLevel;
import cip.logger.LogLevelHandler;
import cip.logger.LoggerDescriptor;
import cip.logger.LoggerRegistry;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Static log state for this UI package. logLevel changes only through the registered listener.
 */
public class MidpLcduiLog {
    static LogLevel logLevel = LogLevel.DEFAULT;
    //Logging
    static final InterfaceProvider loggerServiceHandle =
            SystemManager.getModuleForClass(LoggerRegistry.class);
    static final LoggerRegistry loggerInterface =
            (LoggerRegistry) loggerServiceHandle.getInterface(LoggerRegistry.class);
    static final InterfaceProvider debugServiceHandle =
            SystemManager.getModuleForClass(DebugLogger.class);
    public static final DebugLogger debugInterface =
            (DebugLogger) debugServiceHandle.getInterface(DebugLogger.class);

    /**
     * The descriptor takes the level's string once, at class initialisation.
     */
    static final LoggerDescriptor lcduiLogEntry = new LoggerDescriptor(
            "cip.midp.lcdui",
            "debug",
            "MIDP-LCDUI",
            "",
            logLevel.toString());
    static LogLevelHandler logLevelListener = new LogLevelListener();


    /**
     * Call before building debug strings so they are skipped when disabled.
     */
    static boolean isLoggable(LogLevel loggerLogLevel) {
        return loggerLogLevel.isEnabledAt(logLevel);
    }


    /**
     * From here on, level changes reach logLevel through the listener.
     */
    public static final void registerLogger() {
        loggerInterface.register(lcduiLogEntry, logLevelListener);
    }

    public static final void unregisterLogger() {
        loggerInterface.unregister(lcduiLogEntry);
    }
}

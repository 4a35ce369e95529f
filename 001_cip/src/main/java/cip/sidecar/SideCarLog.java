package cip.sidecar;

import cip.logger.DebugLogger;
import cip.logger.LogConfig;
import cip.logger.LogEntry;
import cip.logger.LogLevel;
import cip.logger.LogLevelObserver;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Static logging hooks for this package. The service fields are looked up once, at class load.
 */
public class SideCarLog {

    static LogLevel logLevel = LogLevel.WARNING;
    static InterfaceProvider configService = SystemManager.getModuleForClass(LogConfig.class);
    static LogConfig configLogger = (LogConfig)configService.getInterface(LogConfig.class);
    static InterfaceProvider debugService = SystemManager.getModuleForClass(DebugLogger.class);
    static DebugLogger debugLogger = (DebugLogger)debugService.getInterface(DebugLogger.class);
    /**
     * Final and built from the starting WARNING level, so reloadLoggers does not rebuild it.
     */
    final static LogEntry logEntry = new LogEntry("cip.sidecar", "debug", "SideCar", "",
                                                  logLevel.toString());
    static LogLevelObserver levelListener = new LogLevelListener();

    static boolean isLevelEnabled(LogLevel p_level) {
        return p_level.isEnabledAt(logLevel);
    }

    /*
     * Looks up the logger services again.
     */
    public static void reloadLoggers() {
        // Call after the logger modules are replaced. The static fields otherwise keep the
        // references taken at load.
        configService = SystemManager.getModuleForClass(LogConfig.class);
        configLogger = (LogConfig)configService.getInterface(LogConfig.class);
        debugService = SystemManager.getModuleForClass(DebugLogger.class);
        debugLogger = (DebugLogger)debugService.getInterface(DebugLogger.class);
    }
}

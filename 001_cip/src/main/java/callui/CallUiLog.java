package callui;

import cip.logger.LevelListener;
import cip.logger.LogDomain;
import cip.logger.LogLevel;
import cip.logger.LogRegistry;
import cip.logger.Logger;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class CallUiLog {
    /**
     * Stays DEFAULT until LogLevelListener receives a level change.
     */
    static LogLevel level = LogLevel.DEFAULT;
    static InterfaceProvider loggerService = SystemManager.getModuleForClass(LogRegistry.class);
    /**
     * Initializer order matters: each interface is read from the provider fetched on the line
     * before.
     */
    static LogRegistry loggerInterface = (LogRegistry) loggerService
            .getInterface(LogRegistry.class);
    static InterfaceProvider loggerFactoryService = SystemManager.getModuleForClass(Logger.class);
    public static Logger loggerFactory = (Logger) loggerFactoryService.getInterface(Logger.class);
    
    static final LogDomain logDomain = new LogDomain("cip.callui", "debug",
                    "CallUI", "");
    static LevelListener levelListener = new LogLevelListener();
    
    public static boolean isLoggable(String className) {
        // Always true; filtering happens only through isLevelEnabled.
        return true;
    }
    
    public static boolean isLevelEnabled(LogLevel messageLogLevel) {
        return messageLogLevel.isAtLeast(level);
    }

    /**
     * Re-fetches both services in the same order; the domain registration is left unchanged.
     */
    public static void reloadLoggers() {
        loggerService = SystemManager.getModuleForClass(LogRegistry.class);
        loggerInterface = (LogRegistry) loggerService
                .getInterface(LogRegistry.class);
        loggerFactoryService = SystemManager.getModuleForClass(Logger.class);
        loggerFactory = (Logger) loggerFactoryService.getInterface(Logger.class);
    }
}

package cip.localization;

import cip.logger.DebugService;
import cip.logger.LevelChangeListener;
import cip.logger.LogComponent;
import cip.logger.LogLevel;
import cip.logger.LogService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Debugging and logging system interface and methods.
 */
public class LocalizationLog {

    /**
     * Starts at INFO, and LogLevelListener replaces it when the logger level changes.
     */
    static LogLevel level = LogLevel.INFO;
    /**
     * The handles are fetched during class initialization, so SystemManager must already provide
     * both modules when this class first loads.
     */
    static InterfaceProvider loggerHandle =
        SystemManager.getModuleForClass(LogService.class);
    static LogService loggerInterface =
        (LogService)loggerHandle.getInterface(LogService.class);
    static InterfaceProvider debugHandle =
        SystemManager.getModuleForClass(DebugService.class);
    static DebugService debugInterface =
        (DebugService)debugHandle.getInterface(DebugService.class);

    /**
     * The component's level text is taken from level when the class loads and is not updated when
     * level changes.
     */
    static final LogComponent component = new LogComponent(
        "cip.l10n", "debug", "Localization", "", level.toString());

    static LevelChangeListener logListener
        = new LogLevelListener();

    /**
     * Lets callers skip building a message when the given level is not enabled at the current
     * level.
     */
    static boolean isLevelEnabled(LogLevel equalTo) {
        return equalTo.isEnabledAt(level);
    }

    /**
     * Fetches all four handles again and leaves level unchanged.
     */
    public static void refresh() {
        loggerHandle = SystemManager.getModuleForClass(LogService.class);
        loggerInterface = (LogService)loggerHandle.getInterface(LogService.class);
        debugHandle = SystemManager.getModuleForClass(DebugService.class);
        debugInterface = (DebugService)debugHandle.getInterface(DebugService.class);
    }
}

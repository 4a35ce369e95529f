/*
 * Holds the localization component's log level and the trace and debug interfaces other classes
 * log through, all as static state fetched from SystemManager when the class initialises; refresh
 * fetches all four handles and interfaces again.
 */
package cip.localization;

import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Debugging and logging system interface and methods.
 */
public class LocalizationLog {

    static LogLevel level = LogLevel.INFO;
    static InterfaceProvider loggerHandle =
        SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface loggerInterface =
        (TraceManagerInterface)loggerHandle.getInterface(TraceManagerInterface.class);
    static InterfaceProvider debugHandle =
        SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface debugInterface =
        (TraceInterface)debugHandle.getInterface(TraceInterface.class);

    /**
     * Receives the level's string once at class initialisation, which relies on level being
     * declared above this field.
     */
    static final TraceEntry component = new TraceEntry(
        "cip.l10n", "debug", "Localization", "", level.toString());

    static TraceListener logListener
        = new LogLevelListener();

    /**
     * True when the given level is at least the current one; callers check it first so filtered
     * messages never build their text.
     */
    static boolean isLevelEnabled(LogLevel equalTo) {
        return equalTo.isAtLeast(level);
    }

    public static void refresh() {
        loggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
        loggerInterface = (TraceManagerInterface)loggerHandle.getInterface(TraceManagerInterface.class);
        debugHandle = SystemManager.getModuleForClass(TraceInterface.class);
        debugInterface = (TraceInterface)debugHandle.getInterface(TraceInterface.class);
    }
}

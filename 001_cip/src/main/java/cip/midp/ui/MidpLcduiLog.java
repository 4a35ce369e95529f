/*
 * Holds the LCDUI log level and the trace services for this package. At class load it looks up the
 * TraceManagerInterface and TraceInterface providers from SystemManager and builds a TraceEntry
 * whose level text is the starting logLevel. registerLogger hands that entry and a
 * LogLevelListener to the trace manager, and the listener then writes each enabled level into
 * logLevel, which isLoggable reads.
 */
package cip.midp.ui;

import cip.logger.TraceInterface;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MidpLcduiLog {
    static LogLevel logLevel = LogLevel.DEFAULT;
    //Logging
    static final InterfaceProvider loggerServiceHandle =
            SystemManager.getModuleForClass(TraceManagerInterface.class);
    static final TraceManagerInterface loggerInterface =
            (TraceManagerInterface) loggerServiceHandle.getInterface(TraceManagerInterface.class);
    static final InterfaceProvider debugServiceHandle =
            SystemManager.getModuleForClass(TraceInterface.class);
    public static final TraceInterface debugInterface =
            (TraceInterface) debugServiceHandle.getInterface(TraceInterface.class);

    static final TraceEntry lcduiLogEntry = new TraceEntry(
            "cip.midp.lcdui",
            "debug",
            "MIDP-LCDUI",
            "",
            logLevel.toString());
    static TraceListener logLevelListener = new LogLevelListener();


    /**
     * True when the given level isAtLeast the current one; TextField checks LogLevel.DEBUG this
     * way before it builds a debug message.
     */
    static boolean isLoggable(LogLevel loggerLogLevel) {
        return loggerLogLevel.isAtLeast(logLevel);
    }


    public static final void registerLogger() {
        loggerInterface.register(lcduiLogEntry, logLevelListener);
    }

    public static final void unregisterLogger() {
        loggerInterface.unregister(lcduiLogEntry);
    }
}

/*
 * Holds the media package's shared logging state. The static initializer looks up the trace
 * manager and trace interfaces, builds the trace entry and starts the threshold at NOTICE.
 * register hands that entry and a LogLevelListener to the manager, which can then overwrite
 * logLevel, and isLoggable compares each message level against it. unregister disables the same
 * entry.
 */
package cip.midp.media;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MediaLog {
    /**
     * Written by LogLevelListener and read by isLoggable; its starting value is NOTICE.
     */
    static LogLevel logLevel;
    static final InterfaceProvider loggerManagerHandle;
    static final TraceManagerInterface loggerService;
    static final InterfaceProvider loggerServiceHandle;
    static final TraceInterface logger;
    static final TraceEntry logSource;
    static TraceListener logLevelListener;

    static {
        logLevel = LogLevel.NOTICE;
        loggerManagerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
        loggerService = (TraceManagerInterface) loggerManagerHandle.getInterface(TraceManagerInterface.class);
        loggerServiceHandle = SystemManager.getModuleForClass(TraceInterface.class);
        logger = (TraceInterface) loggerServiceHandle.getInterface(TraceInterface.class);
        // The level string is taken once from the starting NOTICE level, so later changes to
        // logLevel do not alter this entry.
        logSource = new TraceEntry("cip.midp.media", "debug", "MIDP-Media", "", logLevel.toString());
        logLevelListener = new LogLevelListener();
    }


    static boolean isLoggable(LogLevel level) {
        return level.isAtLeast(logLevel);
    }

    public static final void register() {
        loggerService.register(logSource, logLevelListener);
    }

    public static final void unregister() {
        loggerService.unregister(logSource);
    }
}

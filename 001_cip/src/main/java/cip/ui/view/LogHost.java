/*
 * Holds static handles to the trace manager and trace services, looked up through SystemManager
 * when the class loads, plus the current log level that isEnabled compares against. The static
 * block registers the debug trace category with a LogLevelListener, which writes each newly
 * enabled level back into logLevel. Static initialisers run in text order, so logService is
 * assigned before the block uses it.
 */
package cip.ui.view;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class LogHost {
    /**
     * This is the starting threshold until the listener reports a level.
     */
    static LogLevel logLevel = LogLevel.NOTICE;
    static InterfaceProvider logServiceBinding =
        SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface logService =
        (TraceManagerInterface)
            logServiceBinding.getInterface(TraceManagerInterface.class);

    static InterfaceProvider loggerBinding =
        SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface loggerService =
        (TraceInterface) loggerBinding.getInterface(TraceInterface.class);

    static final TraceEntry logCategory =
        new TraceEntry("cip.go4", "debug", "Go4", "");
    static TraceListener logListener =
        new LogLevelListener();

    static {
        logService.register(logCategory, logListener);
    }

    static boolean isEnabled(LogLevel level) {
        // True when level is at least the current threshold, which is NOTICE until the listener
        // changes it.
        return level.isAtLeast(logLevel);
    }

    /**
     * Looks both services up again and replaces the static handles. The trace registration made in
     * the static block is not repeated.
     */
    public static void refreshServices() {
        logServiceBinding =
            SystemManager.getModuleForClass(TraceManagerInterface.class);
        logService =
            (TraceManagerInterface)
                logServiceBinding.getInterface(TraceManagerInterface.class);

        loggerBinding = SystemManager.getModuleForClass(TraceInterface.class);
        loggerService =
            (TraceInterface) loggerBinding.getInterface(TraceInterface.class);
    }
}

/*
 * Holds the package's trace level and the logger services that the sipcc classes share, looked up
 * through SystemManager when the class initializes. The static block registers the "cip.sipcc"
 * category together with a TraceLevelListener, which writes each newly enabled level into level.
 * checkLevel compares against that level, so callers can skip building debug text. initializeTrace
 * repeats the service lookups but does not register the category again.
 */
package cip.sipcc;

import cip.logger.TraceListener;
import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Trace level, trace services and trace category of the SIPCC package.
 */
public class TraceDefaults {
    /**
     * Current logging level
     */
    static LogLevel level = LogLevel.DEFAULT;

    static InterfaceProvider traceManagerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface traceManager = (TraceManagerInterface) traceManagerService.getInterface(TraceManagerInterface.class);
    static InterfaceProvider traceService = SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface tr = (TraceInterface) traceService.getInterface(TraceInterface.class);

    final static String TRACE_NAME = "cip.sipcc";
    final static String TRACE_DISPLAYNAME = "SIPCC";
    final static String TRACE_TOOLTIP = "";
    final static TraceEntry category = new TraceEntry(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    /**
     * Static initializers run in textual order, so category, listener and traceManager are all set
     * before the registration block uses them.
     */
    static TraceListener listener = new TraceLevelListener();

    static {
        //Register for the trace category changes.
        traceManager.register(category,listener);
    }

    private TraceDefaults() {
    }

    /**
     * Returns true for every name.
     */
    static boolean decide(String traceName) {
        return true;
    }

    /**
     * For example, debug calls pass DEBUG and trace only when DEBUG is at least the currently
     * enabled level.
     */
    static boolean checkLevel(LogLevel t) {
        return t.isAtLeast(level);
    }

    public static void initializeTrace() {
        traceManagerService = SystemManager
            .getModuleForClass(TraceManagerInterface.class);
        traceManager = (TraceManagerInterface) traceManagerService.getInterface(TraceManagerInterface.class );

        traceService = SystemManager
            .getModuleForClass(TraceInterface.class);
        tr =    (TraceInterface) traceService.getInterface(TraceInterface.class);
    }
}

package cip.sipcc;

import cip.logger.LevelObserver;
import cip.logger.LogLevel;
import cip.logger.TraceCategory;
import cip.logger.TraceManager;
import cip.logger.Tracer;
import cip.sys.ServiceHandle;
import cip.sys.SystemManager;

/**
 * Trace level, trace services and trace category of the SIPCC package.
 */
public class TraceDefaults {
    /**
     * Current logging level
     */
    static LogLevel level = LogLevel.DEFAULT;

    /**
     * These run at class load, in textual order, before the static block uses traceManager.
     */
    static ServiceHandle traceManagerService = SystemManager.getService(TraceManager.class);
    static TraceManager traceManager = (TraceManager) traceManagerService.getInterface(TraceManager.class);
    static ServiceHandle traceService = SystemManager.getService(Tracer.class);
    static Tracer tr = (Tracer) traceService.getInterface(Tracer.class);

    final static String TRACE_NAME = "cip.sipcc";
    final static String TRACE_DISPLAYNAME = "SIPCC";
    final static String TRACE_TOOLTIP = "";
    /**
     * Must be initialised before the static block below, which registers it; moving the block
     * above would register null.
     */
    final static TraceCategory category = new TraceCategory(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    static LevelObserver listener = new TraceLevelListener();

    static {
        //Register for the trace category changes.
        traceManager.register(category,listener);
    }

    private TraceDefaults() {
    }

    /**
     * Accepts every trace name.
     */
    static boolean decide(String traceName) {
        return true;
    }

    /**
     * level follows the observer below; before any change it is LogLevel.DEFAULT.
     */
    static boolean checkLevel(LogLevel t) {
        return t.isEnabledFor(level);
    }

    /**
     * Fetches the services again but does not register the category again.
     */
    public static void initializeTrace() {
        traceManagerService = SystemManager
            .getService(TraceManager.class);
        traceManager = (TraceManager) traceManagerService.getInterface(TraceManager.class );

        traceService = SystemManager
            .getService(Tracer.class);
        tr =    (Tracer) traceService.getInterface(Tracer.class);
    }
}

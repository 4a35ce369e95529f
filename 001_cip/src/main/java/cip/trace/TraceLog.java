package cip.trace;

import cip.logger.TraceInterface;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/** This class contains the access to the log service for the trace
 * service. It holds the current log level, the logger services and
 * the log source of the trace service. */
public class TraceLog {

    /** Current log level of the trace service. */
    static LogLevel logLevel = LogLevel.DEFAULT;

    /** The logger service. */
    static InterfaceProvider loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
    /**
     * Depends on loggerService above being set first, because static fields initialise in source
     * order.
     */
    static TraceManagerInterface logger = (TraceManagerInterface)loggerService.getInterface(TraceManagerInterface.class);

    /** The API logging service. */
    static InterfaceProvider apiService = SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface apiLogger = (TraceInterface)apiService.getInterface(TraceInterface.class);

    /** The log source object for the trace service. */
    final static TraceEntry traceLogSource =
        new TraceEntry("cip.trace", "debug", "Trace", "", logLevel.toString());

    /** The log property listener object for the trace service. */
    static TraceListener logListener = new TraceLogListener();

    /** Register the trace service with the logging service */
    static {
        // Runs after all the field initialisers above. Moved higher, it would register null
        // fields. Registration lets TraceLogListener update logLevel.
        logger.register(traceLogSource, logListener);
    }

    /** Don't allow objects of this class to be created. */
    private TraceLog() {
    }

    /**
     * Looks the trace manager and the trace output up again; called by SystemManager after the
     * trace modules are loaded.
     */
    public static void initializeTrace() {
        loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        logger = (TraceManagerInterface)loggerService.getInterface(TraceManagerInterface.class);
        apiService = SystemManager.getModuleForClass(TraceInterface.class);
        apiLogger = (TraceInterface)apiService.getInterface(TraceInterface.class);
    }
}

package cip.trace;

import cip.logger.ApiLogger;
import cip.logger.LogLevel;
import cip.logger.LogLevelListener;
import cip.logger.LogManager;
import cip.logger.LogSource;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/** This class contains the access to the log service for the trace
 * service. It holds the current log level, the logger services and
 * the log source of the trace service. */
public class TraceLog {

    /** Current log level of the trace service. */
    static LogLevel logLevel = LogLevel.DEFAULT;

    /** The logger service. */
    static InterfaceProvider loggerService = SystemManager.getModuleForClass(LogManager.class);
    /**
     * Depends on loggerService above being set first, because static fields initialise in source
     * order.
     */
    static LogManager logger = (LogManager)loggerService.getInterface(LogManager.class);

    /** The API logging service. */
    static InterfaceProvider apiService = SystemManager.getModuleForClass(ApiLogger.class);
    static ApiLogger apiLogger = (ApiLogger)apiService.getInterface(ApiLogger.class);

    /** The log source object for the trace service. */
    final static LogSource traceLogSource =
        new LogSource("cip.trace", "debug", "Trace", "", logLevel.toString());

    /** The log property listener object for the trace service. */
    static LogLevelListener logListener = new TraceLogListener();

    /** Register the trace service with the logging service */
    static {
        // Runs after all the field initialisers above. Moved higher, it would register null
        // fields. Registration lets TraceLogListener update logLevel.
        logger.register(traceLogSource, logListener);
    }

    /** Don't allow objects of this class to be created. */
    private TraceLog() {
    }
}

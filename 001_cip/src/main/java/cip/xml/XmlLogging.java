package cip.xml;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * This class is the XML logger.
 * 
 */
public class XmlLogging {
    /** Logging Level used for XML logging */
    static LogLevel logLevel = LogLevel.NOTICE;

    /** Interface Provider for the Logger */
    static InterfaceProvider loggerService =
            SystemManager.getModuleForClass(TraceManagerInterface.class);

    /** Logger Interface used for XML logging */
    static TraceManagerInterface logger =
            (TraceManagerInterface) loggerService.getInterface(TraceManagerInterface.class);

    /** Interface provider for the log service interface */
    static InterfaceProvider logService = SystemManager.getModuleForClass(TraceInterface.class);

    /** Interface to the log service interface */
    static TraceInterface logServiceInterface = (TraceInterface) logService
            .getInterface(TraceInterface.class);

    /** Trace entry used for XML logging */
    final static TraceEntry logEntry = new TraceEntry("cip.xml", "debug", "XML", "", logLevel
            .toString());

    /** Trace listener used for XML logging */
    static TraceListener levelListener = new LogLevelListener();

    static
    {
        // Register the trace entry and the listeners associated to it on the
        // tracer.
        logger.register(logEntry, levelListener);
    }

    /**
     * This method return true if the trace entry is enable for this level.
     * @param traceLevel the log level to check
     * @return true if the trace entry is enable for this level.
     */
    static boolean isEnabled(LogLevel traceLevel)
    {
        return traceLevel.isAtLeast(logLevel);
    }

    /**
     * Reload the logging
     */
    public static void reloadLogging()
    {
        // Interface Provider for the Logger
        loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);

        // Logger Interface used for XML logging
        logger = (TraceManagerInterface) loggerService.getInterface(TraceManagerInterface.class);

        // Interface provider for the log service interface
        logService = SystemManager.getModuleForClass(TraceInterface.class);

        // Interface to the log service interface
        logServiceInterface = (TraceInterface) logService.getInterface(TraceInterface.class);

    }
}

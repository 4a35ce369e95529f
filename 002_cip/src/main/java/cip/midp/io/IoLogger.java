/*
 * Looks up the logger service through the system manager and describes the MIDP-IO component as
 * one trace entry. It registers that entry with an IoLogHandler, so later level changes land in
 * logSink.
 */
package cip.midp.io;

import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the logger entry of the MIDP-IO component and registers it with the logger service.
 */
public class IoLogger {

    /**
     * Current level, overwritten by IoLogHandler each time the logger service enables a level.
     */
    static LogLevel logSink = LogLevel.DEFAULT;

    /* Logger services looked up from the system manager */
    static final InterfaceProvider loggerServiceRef =
             SystemManager.getModuleForClass(TraceManagerInterface.class);
    static final TraceManagerInterface loggerApi =
            (TraceManagerInterface) IoLogger.loggerServiceRef.getInterface(TraceManagerInterface.class);
    static final InterfaceProvider coreServiceRef =
            SystemManager.getModuleForClass(TraceManagerInterface.class);
    public static final TraceManagerInterface loggerManager =
            (TraceManagerInterface) IoLogger.coreServiceRef.getInterface(TraceManagerInterface.class);

	/**
	 * Static fields initialise in order, so the level string here is taken from logSink's initial
	 * DEFAULT value.
	 */
	static final TraceEntry ioLoggerEntry = new TraceEntry("cip.midp.io", "debug",
            "MIDP-IO", "", IoLogger.logSink.toString());
    static TraceListener logHandler = new IoLogHandler();

    public static final void register() {
        loggerApi.register(ioLoggerEntry, logHandler);
    }

    public static final void unregister() {
        loggerApi.unregister(ioLoggerEntry);
    }

}

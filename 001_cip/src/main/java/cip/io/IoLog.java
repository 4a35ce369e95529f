package cip.io;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the loggers of the file and network helpers.
 */
public class IoLog
{
    /** Logging level of cip.io */
    static LogLevel logLevel = LogLevel.NOTICE;

    /** The trace manager, or null while none is loaded */
    static TraceManagerInterface registry;

    /** The trace output, or null while none is loaded */
    static TraceInterface logger;

    /** Trace entry of cip.io */
    static final TraceEntry logEntry = new TraceEntry("cip.io", "debug", "File and network I/O", "", logLevel.toString());

    /** Follows the level set for the trace entry */
    static TraceListener levelListener = new TraceListener()
    {
        public void onLevelEnabled(LogLevel level)
        {
            logLevel = level;
        }
    };

    static
    {
        refreshLoggers();
    }

    /**
     * @param level the level of a message
     * @return true if a message of that level is to be written
     */
    static boolean isLoggable(LogLevel level)
    {
        return logger != null && level.isAtLeast(logLevel);
    }

    /**
     * Looks the trace manager and the trace output up again and registers the trace entry.
     */
    public static void refreshLoggers()
    {
        InterfaceProvider provider = SystemManager.getModuleForClass(TraceManagerInterface.class);
        registry = provider == null ? null : (TraceManagerInterface) provider.getInterface(TraceManagerInterface.class);
        provider = SystemManager.getModuleForClass(TraceInterface.class);
        logger = provider == null ? null : (TraceInterface) provider.getInterface(TraceInterface.class);
        if (registry != null)
        {
            registry.register(logEntry, levelListener);
        }
    }
}

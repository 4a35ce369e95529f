package cip.midp.push;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the loggers of the MIDP push registry.
 */
public class PushLog
{
    /** Logging level of the push registry */
    static LogLevel logLevel = LogLevel.NOTICE;

    /** The trace manager, or null while none is loaded */
    static TraceManagerInterface registry;

    /** The trace output, or null while none is loaded */
    static TraceInterface log;

    /** Trace entry of the push registry */
    static final TraceEntry logEntry = new TraceEntry("cip.midp.push", "debug", "MIDP-Push", "", logLevel.toString());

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
        InterfaceProvider provider = SystemManager.getModuleForClass(TraceInterface.class);
        log = provider == null ? null : (TraceInterface) provider.getInterface(TraceInterface.class);
    }

    /**
     * @param level the level of a message
     * @return true if a message of that level is to be written
     */
    static boolean isLoggable(LogLevel level)
    {
        return log != null && level.isAtLeast(logLevel);
    }

    /**
     * Looks the trace manager and the trace output up and registers the trace entry.
     */
    public static void enableLogging()
    {
        InterfaceProvider provider = SystemManager.getModuleForClass(TraceManagerInterface.class);
        registry = provider == null ? null : (TraceManagerInterface) provider.getInterface(TraceManagerInterface.class);
        provider = SystemManager.getModuleForClass(TraceInterface.class);
        log = provider == null ? null : (TraceInterface) provider.getInterface(TraceInterface.class);
        if (registry != null)
        {
            registry.register(logEntry, levelListener);
        }
    }

    /**
     * Unregisters the trace entry.
     */
    public static void disableLogging()
    {
        if (registry != null)
        {
            registry.unregister(logEntry);
        }
    }
}

package cip.logger;

import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the logger of the MIDP GUI classes (javax.microedition.*).
 */
public class TraceRegistry
{
    /** Logging level of the GUI trace entry */
    static LogLevel logLevel = LogLevel.NOTICE;

    /** The trace manager, or null while no trace manager is loaded */
    static TraceManagerInterface traceManager;

    /** The trace output, or null while no trace service is loaded */
    public static TraceInterface guiInterface;

    /** Trace entry of the GUI classes */
    final static TraceEntry guiEntry = new TraceEntry("cip.gui", "debug", "GUI", "", logLevel.toString());

    /** Follows the level set for the GUI trace entry */
    static TraceListener levelListener = new TraceListener()
    {
        public void onLevelEnabled(LogLevel level)
        {
            logLevel = level;
        }
    };

    static
    {
        reload();
    }

    /**
     * @param level the level of a message
     * @return true if a message of that level is to be written
     */
    public static boolean isLevelEnabled(LogLevel level)
    {
        return guiInterface != null && level.isAtLeast(logLevel);
    }

    /**
     * Looks the trace manager and trace service up again and registers the GUI trace entry.
     */
    public static void reload()
    {
        InterfaceProvider provider = SystemManager.getModuleForClass(TraceManagerInterface.class);
        traceManager = provider == null ? null
                : (TraceManagerInterface) provider.getInterface(TraceManagerInterface.class);
        provider = SystemManager.getModuleForClass(TraceInterface.class);
        guiInterface = provider == null ? null : (TraceInterface) provider.getInterface(TraceInterface.class);
        if (traceManager != null)
        {
            traceManager.register(guiEntry, levelListener);
        }
    }
}

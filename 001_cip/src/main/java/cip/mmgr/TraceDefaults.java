package cip.mmgr;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Holds the loggers of the media manager.
 */
public class TraceDefaults
{
    /** Logging level of the media manager */
    static LogLevel level = LogLevel.NOTICE;

    /** The trace manager, or null while none is loaded */
    static TraceManagerInterface traceManager;

    /** The trace output, or null while none is loaded */
    static TraceInterface traceInterface;

    /** Trace entry of the media manager */
    static final TraceEntry category = new TraceEntry("cip.mmgr", "debug", "MediaManager", "", level.toString());

    /** Follows the level set for the trace entry */
    static TraceListener listener = new TraceListener()
    {
        public void onLevelEnabled(LogLevel level)
        {
            TraceDefaults.level = level;
        }
    };

    static
    {
        initializeTrace();
    }

    /**
     * @param level the level of a message
     * @return true if a message of that level is to be written
     */
    static boolean checkLevel(LogLevel level)
    {
        return traceInterface != null && level.isAtLeast(TraceDefaults.level);
    }

    /**
     * Looks the trace manager and the trace output up again.
     */
    public static void initializeTrace()
    {
        InterfaceProvider provider = SystemManager.getModuleForClass(TraceManagerInterface.class);
        traceManager = provider == null ? null : (TraceManagerInterface) provider.getInterface(TraceManagerInterface.class);
        provider = SystemManager.getModuleForClass(TraceInterface.class);
        traceInterface = provider == null ? null : (TraceInterface) provider.getInterface(TraceInterface.class);
    }
}

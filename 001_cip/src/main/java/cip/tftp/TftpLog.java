/*
 * Holds the TFTP package's shared logging state: the current level, the trace manager and trace
 * interface looked up through SystemManager, and a TraceEntry naming this source. The static block
 * fills all of it on first use of the class, refreshLoggers repeats the four lookups, and
 * TftpLogLevelListener overwrites logLevel when a new level is enabled.
 */
package cip.tftp;

import cip.logger.TraceInterface;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class TftpLog
{
    static LogLevel logLevel;
    static InterfaceProvider loggerService;
    static TraceManagerInterface logger;
    static InterfaceProvider apiService;
    static TraceInterface apiLogger;
    static final TraceEntry tftpLogSource;
    static TraceListener logListener;

    static boolean isLoggable(LogLevel level)
    {
        // Callers guard their debug output with this check, so a trace string is built only when
        // its level reaches the current logLevel, which starts at LogLevel.DEFAULT.
        return level.isAtLeast(logLevel);
    }

    public static void refreshLoggers()
    {
        loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        logger = (TraceManagerInterface)loggerService.getInterface(TraceManagerInterface.class);
        apiService = SystemManager.getModuleForClass(TraceInterface.class);
        apiLogger = (TraceInterface)apiService.getInterface(TraceInterface.class);
    }

    static
    {
        logLevel = LogLevel.DEFAULT;
        loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        logger = (TraceManagerInterface)loggerService.getInterface(TraceManagerInterface.class);
        apiService = SystemManager.getModuleForClass(TraceInterface.class);
        apiLogger = (TraceInterface)apiService.getInterface(TraceInterface.class);
        tftpLogSource = new TraceEntry("cip.tftp", "debug", "Tftp", "", logLevel.toString());
        logListener = new TftpLogLevelListener();
    }
}

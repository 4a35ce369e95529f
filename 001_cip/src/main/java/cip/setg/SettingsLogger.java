/*
 * Holds the static trace state for this package: the current log level and the trace services
 * looked up from SystemManager. Static fields start in the order they are declared, so
 * loggerService and levelListener are set before the static block enables the trace entry.
 * LoggerLevelListener updates logLevel, and isLevelEnabled compares against it.
 */
package cip.setg;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class SettingsLogger {

	static LogLevel logLevel = LogLevel.NOTICE;
	
	static InterfaceProvider loggerBinding = SystemManager.getModuleForClass(TraceManagerInterface.class);
	
	static TraceManagerInterface loggerService = (TraceManagerInterface) loggerBinding.getInterface(TraceManagerInterface.class);
	
	static InterfaceProvider auxBinding = SystemManager.getModuleForClass(TraceInterface.class);
	
	static TraceInterface auxLoggerService = (TraceInterface) auxBinding.getInterface(TraceInterface.class);
	
	/**
	 * The entry takes its level text from logLevel at class load, which is NOTICE.
	 */
	static final TraceEntry settingsLogEntry = new TraceEntry("cip.setg","debug", "Settings", "", logLevel.toString());
	
	static TraceListener levelListener  = new LoggerLevelListener();;

	static {
            loggerService.register(settingsLogEntry, levelListener);
	}
	
	static boolean isLevelEnabled(LogLevel level) {
		
		// Example: with logLevel at NOTICE, DEBUG passes only if DEBUG.isAtLeast(NOTICE) is true.
		return level.isAtLeast(logLevel);
	
	}

    /*
     * Rebinds the logger services; call this when the logger service may have been replaced.
     */
    public static void rebindServices() {
        /* Services */
        loggerBinding = SystemManager.getModuleForClass(TraceManagerInterface.class);
        // Only the service references change here; enableTrace is not called again.
        loggerService = (TraceManagerInterface) loggerBinding.getInterface(TraceManagerInterface.class);
        
        auxBinding = SystemManager.getModuleForClass(TraceInterface.class);
        auxLoggerService = (TraceInterface) auxBinding.getInterface(TraceInterface.class);
	
    }
}

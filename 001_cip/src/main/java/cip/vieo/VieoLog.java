/*
 * Holds the module's logging state: handles to the trace manager and event trace interfaces, and
 * the level isEnabled checks against. Loading the class registers a trace entry whose level
 * changes reach defaultLevel through LogLevelSetter.
 */
package cip.vieo;

import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;
import cip.logger.TraceEntry;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class VieoLog {
    /**
     * Must come before logTarget, which reads it during the same static initialisation.
     */
    static LogLevel defaultLevel = LogLevel.DEFAULT;
    
    /**
     * Resolved when the class loads, so the trace modules must already be available.
     */
    static InterfaceProvider loggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface logger = (TraceManagerInterface)VieoLog.loggerHandle.getInterface(TraceManagerInterface.class);

    static InterfaceProvider eventHandle = SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface eventLogger = (TraceInterface)VieoLog.eventHandle.getInterface(TraceInterface.class);

    static final TraceEntry logTarget = new TraceEntry("cip.vieo", 
	"debug", "Video", "", VieoLog.defaultLevel.toString());
        
    static TraceListener levelListener = new LogLevelSetter();
    
    static {
	// Runs after every static field above, so logTarget and levelListener exist when registered.
	logger.register(logTarget, levelListener);
    }
    
    static boolean isEnabled(LogLevel level) { // check if level is enabled for this module.
	// True when the given level is at least defaultLevel.
	return level.isAtLeast(defaultLevel);
    }

    /**
     * Re-resolves the four handles without registering logTarget again.
     */
    public static void reinitLoggers() { // reinit references to all loggers.
	loggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
	logger = (TraceManagerInterface)loggerHandle.getInterface(TraceManagerInterface.class);

	eventHandle = SystemManager.getModuleForClass(TraceInterface.class);
	eventLogger = (TraceInterface)eventHandle.getInterface(TraceInterface.class);
    }

}

package cip.vieo;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;
import cip.logger.LogManager;
import cip.logger.EventLogger;
import cip.logger.LoggerDescriptor;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Logging for the module. LogManager and EventLogger are resolved once at class load, and the
 * descriptor is registered so LogLevelSetter can change defaultLevel.
 */
public class VieoLog {
    /**
     * Static fields initialize top to bottom, so defaultLevel and logger must be set before
     * logTarget and the static block use them.
     */
    static LogLevel defaultLevel = LogLevel.DEFAULT;
    
    static InterfaceProvider loggerHandle = SystemManager.getModuleForClass(LogManager.class);
    static LogManager logger = (LogManager)VieoLog.loggerHandle.getInterface(LogManager.class);

    static InterfaceProvider eventHandle = SystemManager.getModuleForClass(EventLogger.class);
    static EventLogger eventLogger = (EventLogger)VieoLog.eventHandle.getInterface(EventLogger.class);

    static final LoggerDescriptor logTarget = new LoggerDescriptor("cip.vieo", 
	"debug", "Video", "", VieoLog.defaultLevel.toString());
        
    static LogLevelListener levelListener = new LogLevelSetter();
    
    static {
	logger.register(logTarget, levelListener);
    }
    
    /**
     * Compares against the level most recently pushed through LogLevelSetter.
     */
    static boolean isEnabled(LogLevel level) { // check if level is enabled for this module.
	return level.isEnabledFor(defaultLevel);
    }

    /**
     * Re-resolves both logger interfaces. The descriptor registration is not repeated.
     */
    public static void reinitLoggers() { // reinit references to all loggers.
	loggerHandle = SystemManager.getModuleForClass(LogManager.class);
	logger = (LogManager)loggerHandle.getInterface(LogManager.class);

	eventHandle = SystemManager.getModuleForClass(EventLogger.class);
	eventLogger = (EventLogger)eventHandle.getInterface(EventLogger.class);
    }

}

/*
 * Holds the CallUI logging state: the trace manager and trace interfaces looked up from the system
 * manager when the class loads, the log domain that CallUi registers, and the threshold level that
 * LogLevelListener updates.
 */
package callui;

import cip.logger.TraceListener;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class CallUiLog {
    static LogLevel level = LogLevel.DEFAULT;
    static InterfaceProvider loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface loggerInterface = (TraceManagerInterface) loggerService
            .getInterface(TraceManagerInterface.class);
    static InterfaceProvider loggerFactoryService = SystemManager.getModuleForClass(TraceInterface.class);
    public static TraceInterface loggerFactory = (TraceInterface) loggerFactoryService.getInterface(TraceInterface.class);
    
    static final TraceEntry logDomain = new TraceEntry("cip.callui", "debug",
                    "CallUI", "");
    static TraceListener levelListener = new LogLevelListener();
    
    public static boolean isLoggable(String className) {
        return true;
    }
    
    public static boolean isLevelEnabled(LogLevel messageLogLevel) {
        // A message passes when its level is at least the current threshold, which starts at
        // DEFAULT.
        return messageLogLevel.isAtLeast(level);
    }

    public static void reloadLoggers() {
        // Repeats the lookups made at class load, replacing both services and both interfaces.
        loggerService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        loggerInterface = (TraceManagerInterface) loggerService
                .getInterface(TraceManagerInterface.class);
        loggerFactoryService = SystemManager.getModuleForClass(TraceInterface.class);
        loggerFactory = (TraceInterface) loggerFactoryService.getInterface(TraceInterface.class);
    }
}

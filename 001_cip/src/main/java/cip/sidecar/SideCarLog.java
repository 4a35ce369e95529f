/*
 * Shared logging state for the sidecar package. The static fields look up the trace-manager and
 * trace providers through SystemManager once, when the class is first initialized. They also hold
 * the current level threshold, which LogLevelListener updates and which other classes such as
 * ModuleInfo check before logging.
 */
package cip.sidecar;

import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class SideCarLog {

    /**
     * Declared before logEntry because static initializers run in textual order and logEntry reads
     * this value, so the entry is built from the initial WARN level.
     */
    static LogLevel logLevel = LogLevel.WARN;
    static InterfaceProvider configService = SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface configLogger = (TraceManagerInterface)configService.getInterface(TraceManagerInterface.class);
    static InterfaceProvider debugService = SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface debugLogger = (TraceInterface)debugService.getInterface(TraceInterface.class);
    /**
     * Final, so reloadLoggers does not rebuild it, and it keeps the level text from class
     * initialization.
     */
    final static TraceEntry logEntry = new TraceEntry("cip.sidecar", "debug", "SideCar", "",
                                                  logLevel.toString());
    static TraceListener levelListener = new LogLevelListener();

    static boolean isLevelEnabled(LogLevel p_level) {
        return p_level.isAtLeast(logLevel);
    }

    /*
     * Looks up the logger services again.
     */
    public static void reloadLoggers() {
        // Replacing all four references makes later logging use whatever providers SystemManager
        // returns now, not the ones resolved at class initialization.
        configService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        configLogger = (TraceManagerInterface)configService.getInterface(TraceManagerInterface.class);
        debugService = SystemManager.getModuleForClass(TraceInterface.class);
        debugLogger = (TraceInterface)debugService.getInterface(TraceInterface.class);
    }
}

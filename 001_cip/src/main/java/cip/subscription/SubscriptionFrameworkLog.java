/*
 * Shared logging state for the subscription package. The trace-manager and trace providers are
 * looked up through SystemManager at class initialization, and logLevel holds the threshold that
 * SubscriptionManager checks before building log messages. SubscriptionManager registers logEntry
 * with levelListener on load and unregisters it on unload.
 */
package cip.subscription;

import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class SubscriptionFrameworkLog {

    /**
     * Must stay declared before logEntry, because static initializers run in textual order and
     * logEntry reads this value.
     */
    static LogLevel logLevel = LogLevel.WARN;
    static InterfaceProvider configService = SystemManager.getModuleForClass(TraceManagerInterface.class);
    static TraceManagerInterface configLogger = (TraceManagerInterface)configService.getInterface(TraceManagerInterface.class);
    static InterfaceProvider debugService = SystemManager.getModuleForClass(TraceInterface.class);
    static TraceInterface debugLogger = (TraceInterface)debugService.getInterface(TraceInterface.class);
    final static TraceEntry logEntry = new TraceEntry("cip.snf", "debug", "SubscriptionFramework", "",
    logLevel.toString());
    static TraceListener levelListener = new LogSinkSetter();

    static boolean isLevelEnabled(LogLevel p_level) {
        return p_level.isAtLeast(logLevel);
    }

    /*
     * Looks up the logger services again.
     */
    public static void reloadLoggers() {
        // logEntry is final and is not rebuilt here; only the four provider references change.
        configService = SystemManager.getModuleForClass(TraceManagerInterface.class);
        configLogger = (TraceManagerInterface)configService.getInterface(TraceManagerInterface.class);
        debugService = SystemManager.getModuleForClass(TraceInterface.class);
        debugLogger = (TraceInterface)debugService.getInterface(TraceInterface.class);
    }

}

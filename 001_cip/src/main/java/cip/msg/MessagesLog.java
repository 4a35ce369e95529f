/*
 * Holds the package's trace interface and log threshold as static state, resolved from
 * SystemManager when the class loads. The static block registers a "cip.msg" trace entry with a
 * LogLevelListener, so each level the trace manager enables replaces debugLevel. Callers test
 * isLoggable before building debug or warning text.
 */
package cip.msg;

import cip.logger.TraceListener;
import cip.logger.LogLevel;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MessagesLog {

  static LogLevel debugLevel;
  static InterfaceProvider logManagerHolder;
  static TraceManagerInterface logManager;
  static InterfaceProvider logHolder;
  static TraceInterface logger;
  static final TraceEntry moduleLog;
  static TraceListener logListener;

  static {
    logManagerHolder = null;
    logManager = null;
    logHolder = null;
    logger = null;

    // INFO applies until the listener reports a level; the registered entry starts at this level.
    debugLevel = LogLevel.INFO;
    logManagerHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logManager = (TraceManagerInterface)logManagerHolder.getInterface(TraceManagerInterface.class);

    logHolder = SystemManager.getModuleForClass(TraceInterface.class);
    logger = (TraceInterface)logHolder.getInterface(TraceInterface.class);

    moduleLog = new TraceEntry("cip.msg", "debug", "Messages", "", debugLevel.toString());

    logListener = new LogLevelListener();
    logManager.register(moduleLog, logListener);
  }
  
  static boolean isLoggable(LogLevel compareLevel)
  {
    // The result depends on how LogLevel orders its values against the current threshold.
    return compareLevel.isAtLeast(debugLevel);
  }

  /**
   * Resolves both interfaces again, but the trace entry and listener registered at load stay as
   * they were.
   */
  public static void refreshLoggers() {
    logManagerHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logManager = (TraceManagerInterface)logManagerHolder.getInterface(TraceManagerInterface.class);

    logHolder = SystemManager.getModuleForClass(TraceInterface.class);
    logger = (TraceInterface)logHolder.getInterface(TraceInterface.class);
  }
}

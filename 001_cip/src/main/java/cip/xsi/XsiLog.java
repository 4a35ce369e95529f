/*
 * Holds the trace logger and the current level threshold for this package, looked up from the
 * SystemManager modules when the class initializes. The static block registers the "cip.xsi"
 * category with LogLevelListener, which overwrites logLevel whenever a level is reported.
 */
package cip.xsi;

import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class XsiLog {
  /**
   * Starts at DEBUG; the listener overwrites it with each level it is given.
   */
  static LogLevel logLevel = LogLevel.DEBUG;
  static InterfaceProvider managerHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
  static TraceManagerInterface loggerManager = (TraceManagerInterface) managerHolder.getInterface(TraceManagerInterface.class);
  static InterfaceProvider loggerHolder = SystemManager.getModuleForClass(TraceInterface.class);
  static TraceInterface logger = (TraceInterface) loggerHolder.getInterface(TraceInterface.class);
  /**
   * Built after logLevel is set, so the category is registered with the initial DEBUG text.
   */
  final static TraceEntry category = new TraceEntry("cip.xsi", "debug", "Xsi", "", logLevel.toString());
  static TraceListener levelListener = new LogLevelListener();

  static {
    loggerManager.register(category, levelListener);
  }

  static boolean isLoggable(LogLevel logLevel) {
    // A message level passes when it is at least the current threshold.
    return logLevel.isAtLeast(XsiLog.logLevel);
  }

  /**
   * Re-fetches the managers and logger only; the category registered in the static block is not
   * registered again.
   */
  public static void refreshLoggers() {
    managerHolder = SystemManager.getModuleForClass(TraceManagerInterface.class);
    loggerManager = (TraceManagerInterface) managerHolder.getInterface(TraceManagerInterface.class);
    loggerHolder = SystemManager.getModuleForClass(TraceInterface.class);
    logger = (TraceInterface) loggerHolder.getInterface(TraceInterface.class);
  }
}

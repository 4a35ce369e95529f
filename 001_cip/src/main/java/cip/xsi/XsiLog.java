package cip.xsi;

import cip.logger.LogCategory;
import cip.logger.LogLevel;
import cip.logger.LevelListener;
import cip.logger.Logger;
import cip.logger.LoggerManager;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Static loggers for the package; isLoggable reads logLevel, which the registered listener
 * updates.
 */
public class XsiLog {
  static LogLevel logLevel = LogLevel.DEBUG;
  static InterfaceProvider managerHolder = SystemManager.getModuleForClass(LoggerManager.class);
  static LoggerManager loggerManager = (LoggerManager) managerHolder.getInterface(LoggerManager.class);
  static InterfaceProvider loggerHolder = SystemManager.getModuleForClass(Logger.class);
  static Logger logger = (Logger) loggerHolder.getInterface(Logger.class);
  final static LogCategory category = new LogCategory("cip.xsi", "debug", "Xsi", "", logLevel.toString());
  /**
   * Declared before the static block, so the listener is non-null when it is registered.
   */
  static LevelListener levelListener = new LogLevelListener();

  static {
    loggerManager.register(category, levelListener);
  }

  static boolean isLoggable(LogLevel logLevel) {
    return logLevel.includes(XsiLog.logLevel);
  }

  /**
   * Re-fetches the manager and logger; the category is not registered again.
   */
  public static void refreshLoggers() {
    managerHolder = SystemManager.getModuleForClass(LoggerManager.class);
    loggerManager = (LoggerManager) managerHolder.getInterface(LoggerManager.class);
    loggerHolder = SystemManager.getModuleForClass(Logger.class);
    logger = (Logger) loggerHolder.getInterface(Logger.class);
  }
}

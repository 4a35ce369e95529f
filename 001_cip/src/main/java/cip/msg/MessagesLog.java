package cip.msg;

import cip.logger.LevelChangeListener;
import cip.logger.LogLevel;
import cip.logger.LogManager;
import cip.logger.LogModule;
import cip.logger.Logger;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class MessagesLog {

  static LogLevel debugLevel;
  static InterfaceProvider logManagerHolder;
  static LogManager logManager;
  static InterfaceProvider logHolder;
  static Logger logger;
  static final LogModule moduleLog;
  static LevelChangeListener logListener;

  static {
    logManagerHolder = null;
    logManager = null;
    logHolder = null;
    logger = null;

    debugLevel = LogLevel.INFO;
    logManagerHolder = SystemManager.getModuleForClass(LogManager.class);
    logManager = (LogManager)logManagerHolder.getInterface(LogManager.class);

    logHolder = SystemManager.getModuleForClass(Logger.class);
    logger = (Logger)logHolder.getInterface(Logger.class);

    moduleLog = new LogModule("cip.msg", "debug", "Messages", "", debugLevel.toString());

    logListener = new LogLevelListener();
    logManager.register(moduleLog, logListener);
  }
  
  static boolean isLoggable(LogLevel compareLevel)
  {
    // True when the given level is at least the current level, which the registered listener
    // updates.
    return compareLevel.isAtLeast(debugLevel);
  }

  /**
   * Resolves the handles again but does not register the module a second time.
   */
  public static void refreshLoggers() {
    logManagerHolder = SystemManager.getModuleForClass(LogManager.class);
    logManager = (LogManager)logManagerHolder.getInterface(LogManager.class);

    logHolder = SystemManager.getModuleForClass(Logger.class);
    logger = (Logger)logHolder.getInterface(Logger.class);
  }
}

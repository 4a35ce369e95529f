package cip.g3.display;

import cip.logger.LevelChangeListener;
import cip.logger.LogLevel;
import cip.logger.LogTag;
import cip.logger.Logger;
import cip.logger.SystemLogger;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Provides access to the logging facilities of this package. 
 */
public class LoggerHolder
{
   /**
    * This level starts at INFO until LogLevelListener replaces it.
    */
   static LogLevel logLevel = LogLevel.INFO;
   static InterfaceProvider systemLoggerSource = SystemManager.getModuleForClass(SystemLogger.class);
   static SystemLogger systemLogger = (SystemLogger) systemLoggerSource.getInterface(SystemLogger.class);
   static InterfaceProvider logSource = SystemManager.getModuleForClass(Logger.class);
   static Logger logger =(Logger) logSource.getInterface(Logger.class);
   /**
    * The tag reads logLevel, so logLevel must stay declared above it for static initialization to
    * see INFO.
    */
   final static LogTag logTag = new LogTag("cip.g3.r2d", "debug",
                                    "Graphics", "", logLevel.toString());
    static LevelChangeListener levelListener = new LogLevelListener();
    
    static boolean isLoggable(LogLevel tryLogLevel)
    {
       return tryLogLevel.isEnabledAt(logLevel);
    }
    
    /**
     * This fetches the logger modules from SystemManager again; logLevel and logTag stay
     * unchanged.
     */
    public static void reload()
    {
      systemLoggerSource = SystemManager.getModuleForClass(SystemLogger.class);
      systemLogger = (SystemLogger) systemLoggerSource.getInterface(SystemLogger.class);
      logSource = SystemManager.getModuleForClass(Logger.class);
      logger =(Logger) logSource.getInterface(Logger.class);
    }
}

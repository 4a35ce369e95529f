/*
 * Holds the package-wide logging state: the current threshold, which LogLevelListener updates, and
 * the trace interfaces that SystemManager supplies when the class initializes.
 */
package cip.g3.display;

import cip.logger.TraceListener;
import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * Provides access to the logging facilities of this package. 
 */
public class LoggerHolder
{
   static LogLevel logLevel = LogLevel.INFO;
   static InterfaceProvider systemLoggerSource = SystemManager.getModuleForClass(TraceManagerInterface.class);
   static TraceManagerInterface systemLogger = (TraceManagerInterface) systemLoggerSource.getInterface(TraceManagerInterface.class);
   static InterfaceProvider logSource = SystemManager.getModuleForClass(TraceInterface.class);
   static TraceInterface logger =(TraceInterface) logSource.getInterface(TraceInterface.class);
   /**
    * Built once at class initialization, so its level string is the threshold at that moment
    * (INFO), not any later change.
    */
   final static TraceEntry logTag = new TraceEntry("cip.g3.r2d", "debug",
                                    "Graphics", "", logLevel.toString());
    static TraceListener levelListener = new LogLevelListener();
    
    static boolean isLoggable(LogLevel tryLogLevel)
    {
       // Callers such as Surface.checkHandle test this before building a message, so disabled
       // levels cost no string work.
       return tryLogLevel.isAtLeast(logLevel);
    }
    
    public static void reload()
    {
      // Repeats the static lookups so logger and systemLogger refer to whatever modules
      // SystemManager returns now; logLevel and logTag are left unchanged.
      systemLoggerSource = SystemManager.getModuleForClass(TraceManagerInterface.class);
      systemLogger = (TraceManagerInterface) systemLoggerSource.getInterface(TraceManagerInterface.class);
      logSource = SystemManager.getModuleForClass(TraceInterface.class);
      logger =(TraceInterface) logSource.getInterface(TraceInterface.class);
    }
}

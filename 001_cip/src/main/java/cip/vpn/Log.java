/*
 * Static logging hub for the VPN code: at class load it looks up the trace manager and the tracer
 * modules, registers a trace entry for cip.vpn and keeps the current level in logLevel. Callers
 * test isLoggable before using logger, and LogLevelListener updates logLevel whenever the manager
 * enables a level.
 */
package cip.vpn;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**  
 * Vpn Logger
 */

public class Log
{
  static LogLevel logLevel = LogLevel.NOTICE;
  static InterfaceProvider logManagerRef = SystemManager.getModuleForClass (TraceManagerInterface.class);
  static TraceManagerInterface logManager = (TraceManagerInterface)logManagerRef.getInterface (TraceManagerInterface.class);
  static InterfaceProvider loggerRef = SystemManager.getModuleForClass (TraceInterface.class);
  static TraceInterface logger = (TraceInterface)loggerRef.getInterface (TraceInterface.class);
  /**
   * Static fields initialize in text order, so logLevel already holds NOTICE when its text goes
   * into this entry.
   */
  static final TraceEntry logEntry = new TraceEntry ("cip.vpn", 
                                                               "debug", 
                                                               "Vpn", 
                                                               "", 
                                                               logLevel.toString());
  static TraceListener logListener = new LogLevelListener ();

  /**
   * Runs after logListener has been assigned above, so enableTrace always gets the listener
   * object.
   */
  static
  {
    logManager.register (logEntry, logListener);
  }

  /**
   * Compares against the current logLevel, which starts at NOTICE and changes through
   * LogLevelListener.
   */
  static boolean isLoggable (LogLevel level) {return level.isAtLeast (logLevel);}

  /**
   * Re-fetches the module and interface references only; the trace entry registered at class load
   * is not registered again.
   */
  public static void reloadLoggers ()
  {
    logManagerRef = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logManager = (TraceManagerInterface)logManagerRef.getInterface(TraceManagerInterface.class);
    loggerRef = SystemManager.getModuleForClass(TraceInterface.class);
    logger = (TraceInterface)loggerRef.getInterface(TraceInterface.class);
  }
}

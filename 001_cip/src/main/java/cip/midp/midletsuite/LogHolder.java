/*
 * Resolves the trace manager and trace implementation modules once, at class initialization,
 * through SystemManager. It also keeps this package's current log level. registerLogger enables
 * the package trace entry with a LogListener, which then writes level changes back into logLevel.
 * isLoggable compares a requested level against that stored level, so guarded debug calls follow
 * the latest setting.
 */
package cip.midp.midletsuite;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

// class LogHolder
class LogHolder {

  static LogLevel logLevel = LogLevel.NOTICE;
  static final InterfaceProvider loggerHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
  static final TraceManagerInterface loggerApi = (TraceManagerInterface) loggerHandle.getInterface(TraceManagerInterface.class);
  static final InterfaceProvider loggerServiceHandle = SystemManager.getModuleForClass(TraceInterface.class);
  static final TraceInterface loggerImpl = (TraceInterface) loggerServiceHandle.getInterface(TraceInterface.class);
  /**
   * The entry's level text is taken from logLevel when the class initializes, so it reflects
   * NOTICE.
   */
  static final TraceEntry logEntry = new TraceEntry("cip.midp.midletsuite", "debug", "MIDP-MIDletSuite", "", logLevel.toString());
  static TraceListener logListener = new LogListener();

  static boolean isLoggable(LogLevel arg) {
    return arg.isAtLeast(logLevel);
  }

  public final static void registerLogger() {
    loggerApi.register(logEntry, logListener);
  }

  public final static void unregisterLogger() {
    loggerApi.unregister(logEntry);
  }

}
// endclass LogHolder

/*
 * Static trace settings for the properties package: the current threshold, handles to the two
 * logging services and fixed trace entries. isEnabled compares a level against the threshold,
 * which TraceLevelSetter replaces when a new level is announced. The service fields are looked up
 * during class initialization, and initializeTrace repeats the same four lookups.
 */
package cip.props;

import cip.logger.TraceListener;
import cip.logger.LogLevel;
import cip.logger.TraceManagerInterface;
import cip.logger.TraceEntry;
import cip.logger.TraceService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class TraceDefaults
{
  private TraceDefaults()
  {
  }
  
  /**
   * Replaced by TraceLevelSetter.onLevelEnabled; isEnabled reads it on every call.
   */
  static LogLevel defaultTraceLevel = LogLevel.DEFAULT;
  
  static boolean isEnabled(LogLevel level)
  {
    // True when the given level is at least the current threshold, so log calls guarded by this
    // are skipped below it.
    return level.isAtLeast(defaultTraceLevel);
  }
  
  /**
   * Resolved when the class is first initialized, through SystemManager's module lookup.
   */
  static InterfaceProvider logServiceHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
  static TraceManagerInterface logService = (TraceManagerInterface) logServiceHandle.getInterface(TraceManagerInterface.class);
  
  static InterfaceProvider auxServiceHandle = SystemManager.getModuleForClass(TraceService.class);
  static TraceService auxService = (TraceService) auxServiceHandle.getInterface(TraceService.class);

  // a "trace handle" per major group
  static final TraceEntry propertiesTrace = new TraceEntry("cip.props", "debug", "Properties", "", defaultTraceLevel.toString());
  /**
   * Unlike propertiesTrace, which captures the threshold text at class initialization, these
   * entries pass an empty last argument.
   */
  static final TraceEntry configTrace = new TraceEntry("Config", "show", "Config", "", "");
  static final TraceEntry lastOutOfServiceTrace = new TraceEntry("lastoutofservice", "show", "lastoutofservice", "display last unregistration information", "");
  
  /**
   * Listener that copies each announced level into defaultTraceLevel.
   */
  static TraceListener traceListener = new TraceLevelSetter();
  
  static public void initializeTrace()
  {
    logServiceHandle = SystemManager.getModuleForClass(TraceManagerInterface.class);
    logService = (TraceManagerInterface) logServiceHandle.getInterface(TraceManagerInterface.class);
    
    auxServiceHandle = SystemManager.getModuleForClass(TraceService.class);
    auxService = (TraceService) auxServiceHandle.getInterface(TraceService.class);    
  }

}

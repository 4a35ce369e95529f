package cip.props;

import cip.logger.LevelListener;
import cip.logger.LogLevel;
import cip.logger.LoggerService;
import cip.logger.TraceHandle;
import cip.logger.TraceService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class TraceDefaults
{
  private TraceDefaults()
  {
  }
  
  /**
   * Replaced at run time by TraceLevelSetter. isEnabled reads this field on every call, so a
   * change takes effect at once.
   */
  static LogLevel defaultTraceLevel = LogLevel.DEFAULT;
  
  /**
   * True when the given level is enabled at the current default level.
   */
  static boolean isEnabled(LogLevel level)
  {
    return level.isEnabledAt(defaultTraceLevel);
  }
  
  /**
   * Static fields initialize in text order, so each handle must stay above the service it is used
   * to fetch.
   */
  static InterfaceProvider logServiceHandle = SystemManager.getModuleForClass(LoggerService.class);
  static LoggerService logService = (LoggerService) logServiceHandle.getInterface(LoggerService.class);
  
  static InterfaceProvider auxServiceHandle = SystemManager.getModuleForClass(TraceService.class);
  static TraceService auxService = (TraceService) auxServiceHandle.getInterface(TraceService.class);

  // a "trace handle" per major group
  static final TraceHandle propertiesTrace = new TraceHandle("cip.props", "debug", "Properties", "", defaultTraceLevel.toString());
  static final TraceHandle configTrace = new TraceHandle("Config", "show", "Config", "", "");
  static final TraceHandle lastOutOfServiceTrace = new TraceHandle("lastoutofservice", "show", "lastoutofservice", "display last unregistration information", "");
  
  static LevelListener traceListener = new TraceLevelSetter();
  
  /**
   * Looks up both services again and replaces the ones bound when the class was loaded.
   */
  static public void initializeTrace()
  {
    logServiceHandle = SystemManager.getModuleForClass(LoggerService.class);
    logService = (LoggerService) logServiceHandle.getInterface(LoggerService.class);
    
    auxServiceHandle = SystemManager.getModuleForClass(TraceService.class);
    auxService = (TraceService) auxServiceHandle.getInterface(TraceService.class);    
  }

}

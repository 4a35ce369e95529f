/*
 * Holds the settings package's trace level together with the trace-manager and logger interfaces
 * looked up from SystemManager. Class initialization looks up both interfaces, creates the
 * "cip.setg" trace entry from the current level, and registers it with a LogLevelListener that
 * writes each newly enabled level back into level. isLoggable compares against that field, and
 * reinit repeats only the interface lookups, not the registration.
 */
package cip.setg;

public class SettingsLog {
	
	static cip.logger.LogLevel		level			= cip.logger.LogLevel.DEFAULT;
	static cip.system.InterfaceProvider		logManagerRef = cip.system.SystemManager.getModuleForClass( cip.logger.TraceManagerInterface.class );
	static cip.logger.TraceManagerInterface			logService 	= (cip.logger.TraceManagerInterface) logManagerRef.getInterface( cip.logger.TraceManagerInterface.class );
	
	static cip.system.InterfaceProvider	loggerManagerRef	= cip.system.SystemManager.getModuleForClass( cip.logger.TraceInterface.class );
	static cip.logger.TraceInterface			logger 				= (cip.logger.TraceInterface) loggerManagerRef.getInterface( cip.logger.TraceInterface.class );
	
	/**
	 * Static fields initialize in order, so the entry is built after level is set and takes that
	 * level's string form.
	 */
	static final cip.logger.TraceEntry				settingsLogger = new cip.logger.TraceEntry("cip.setg", "debug", "Settings", "", level.toString());

	static cip.logger.TraceListener 	logListener					= new LogLevelListener();
	
	
	static {
		// Registration happens once, when the class is first initialized; from then on the
		// listener keeps level current.
		logService.register( settingsLogger, logListener );
	}

	static boolean isLoggable( cip.logger.LogLevel a_logLevel )
	{
		// A message is loggable when its level is at least the current level, as
		// LogLevel.isAtLeast decides.
		return 	a_logLevel.isAtLeast( level );
	}
	
	public static void reinit() {
		//Acquire the log service interface.
		logManagerRef = cip.system.SystemManager.getModuleForClass( cip.logger.TraceManagerInterface.class );
		logService 	= (cip.logger.TraceManagerInterface) logManagerRef.getInterface( cip.logger.TraceManagerInterface.class );
		loggerManagerRef	= cip.system.SystemManager.getModuleForClass( cip.logger.TraceInterface.class );
		logger 				= (cip.logger.TraceInterface) loggerManagerRef.getInterface( cip.logger.TraceInterface.class );
	}
}

package cip.setg;

public class SettingsLog {
	
	/**
	 * Starts at the default level. LogLevelListener replaces it when the log service reports a
	 * change.
	 */
	static cip.logger.LogLevel		level			= cip.logger.LogLevel.DEFAULT_LEVEL;
	static cip.sys.ServiceHandle		logManagerRef = cip.sys.SystemManager.getServiceHandle( cip.logger.LogService.class );
	static cip.logger.LogService			logService 	= (cip.logger.LogService) logManagerRef.getInterface( cip.logger.LogService.class );
	
	static cip.sys.ServiceHandle	loggerManagerRef	= cip.sys.SystemManager.getServiceHandle( cip.logger.Logger.class );
	static cip.logger.Logger			logger 				= (cip.logger.Logger) loggerManagerRef.getInterface( cip.logger.Logger.class );
	
	static final cip.logger.LoggerConfig				settingsLogger = new cip.logger.LoggerConfig("cip.setg", "debug", "Settings", "", level.toString());

	static cip.logger.LevelChangeListener 	logListener					= new LogLevelListener();
	
	
	static {
		// Registration runs once, when the class is first used. reinit fetches new handles but
		// does not register again.
		logService.register( settingsLogger, logListener );
	}

	static boolean isLoggable( cip.logger.LogLevel a_logLevel )
	{
		// A message is loggable when its level is at least the current level.
		return 	a_logLevel.isAtLeast( level );
	}
	
	public static void reinit() {
		//Acquire the log service interface.
		logManagerRef = cip.sys.SystemManager.getServiceHandle( cip.logger.LogService.class );
		logService 	= (cip.logger.LogService) logManagerRef.getInterface( cip.logger.LogService.class );
		loggerManagerRef	= cip.sys.SystemManager.getServiceHandle( cip.logger.Logger.class );
		logger 				= (cip.logger.Logger) loggerManagerRef.getInterface( cip.logger.Logger.class );
	}
}

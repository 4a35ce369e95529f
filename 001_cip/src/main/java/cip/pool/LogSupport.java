package cip.pool;

import cip.logger.LogLevel;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * This class wraps the use of the logger and debug services for the
 * classes in this package and keeps a cached copy of the current log level.
 */
public class LogSupport {
	static cip.logger.LogLevel logLevel = LogLevel.DEFAULT;
	static InterfaceProvider loggerServiceRef = 
		SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);
	static cip.logger.TraceManagerInterface loggerService;
	static InterfaceProvider debugServiceRef = 
		SystemManager.getModuleForClass(cip.logger.TraceInterface.class);
	static cip.logger.TraceInterface debugService;
	/**
	 * Must stay after logLevel. Static fields initialize in textual order, and logLevel.toString()
	 * is called here.
	 */
	final static cip.logger.TraceEntry utilLogger = new cip.logger.TraceEntry(
		"cip.util", "debug", "Util", "", logLevel.toString());
	static cip.logger.TraceListener logListener = new LogLevelListener();

	/**
	 * Connects the local logging services to the loggerService and 
	 * debugService objects.
	 * 
	 * @return true only if both services were already connected
	 */
	static boolean connectServices() {
		// Not much we can do if there's no loggerServiceRef yet
		if (loggerServiceRef == null || debugServiceRef == null) {
			// While either reference is missing, only the lookup is retried; no service is fetched
			// on this call.
			loggerServiceRef = SystemManager.getModuleForClass(
				cip.logger.TraceManagerInterface.class);
			debugServiceRef = SystemManager.getModuleForClass(
				cip.logger.TraceInterface.class);
			return false;
		}
		
		if (loggerService != null && debugService != null) {
			return true;
		}
		
		loggerService = (cip.logger.TraceManagerInterface)loggerServiceRef.getInterface(
			cip.logger.TraceManagerInterface.class);
		debugService = (cip.logger.TraceInterface)debugServiceRef.getInterface(
			cip.logger.TraceInterface.class);
		if (loggerService != null) {
				// and get notified instantly of changes to the log level
				loggerService.register(utilLogger, logListener);
		}
		
		// Also false on the call that first connects both, so callers see logging disabled until
		// the next call.
		return false;
	}
	
	/**
	 * Returns true if the debugging log level is set to report messages
	 * of the given level.
	 */
	static boolean isEnabled(LogLevel level) {
		// Until both services are connected, every level counts as disabled.
		if (connectServices())
			return level.isAtLeast(logLevel);
		
		return false;

	}
	
	/**
	 * Refreshes the references to the log service and the debug service
	 */
	public static void refreshServices() {
		// Only the references are replaced. Once both services are cached, connectServices keeps
		// returning them without using the new references.
		loggerServiceRef = 
			SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);
		debugServiceRef = 
			SystemManager.getModuleForClass(cip.logger.TraceInterface.class);
	}
}

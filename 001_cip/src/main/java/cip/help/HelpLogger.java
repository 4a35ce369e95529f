package cip.help;

import cip.logger.LogChannel;
import cip.logger.LogLevel;
import cip.logger.LoggerBindingService;
import cip.logger.LoggerListener;
import cip.logger.LoggerService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class HelpLogger {
    
	/**
	 * Read once when logChannel is built; later changes from HelpLoggerListener do not reach the
	 * channel's level string.
	 */
	static LogLevel logLevel = LogLevel.DEFAULT;
	static InterfaceProvider loggerManager = SystemManager
			.getModuleForClass(LoggerService.class);
	static LoggerService loggerService = (LoggerService) loggerManager
			.getInterface(LoggerService.class);

	static InterfaceProvider loggerBinding = SystemManager
	.getModuleForClass(LoggerBindingService.class);
    static LoggerBindingService loggerBindingService = (LoggerBindingService) 
    				loggerBinding.getInterface(LoggerBindingService.class);

	/**
	 * Static initialisers run in order, so loggerService is resolved before the static block
	 * registers this channel.
	 */
	static final LogChannel logChannel = new LogChannel(
			"cip.help", "debug",
			"Help", "", logLevel.toString());
	
	//updates the log level on changes
	static LoggerListener listener = new HelpLoggerListener();
    
	static{
	 loggerService.register(logChannel, listener);
	}

    /**
     * Re-resolves both services but does not register logChannel again with the new logger
     * service.
     */
    public static void refreshLoggers() {
        loggerManager = SystemManager
                .getModuleForClass(LoggerService.class);
        loggerService = (LoggerService) loggerManager
                .getInterface(LoggerService.class);

        loggerBinding = SystemManager
        .getModuleForClass(LoggerBindingService.class);
        loggerBindingService = (LoggerBindingService) 
        				loggerBinding.getInterface(LoggerBindingService.class);
    }
}

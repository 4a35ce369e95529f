/*
 * Sets up the help module's trace channel when the class loads. It looks up the trace manager and
 * trace interface through SystemManager, then registers a "cip.help" channel with
 * HelpLoggerListener, which writes later level changes into logLevel.
 */
package cip.help;

import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

public class HelpLogger {
    
	static LogLevel logLevel = LogLevel.DEFAULT;
	static InterfaceProvider loggerManager = SystemManager
			.getModuleForClass(TraceManagerInterface.class);
	static TraceManagerInterface loggerService = (TraceManagerInterface) loggerManager
			.getInterface(TraceManagerInterface.class);

	static InterfaceProvider loggerBinding = SystemManager
	.getModuleForClass(TraceInterface.class);
    static TraceInterface loggerBindingService = (TraceInterface) 
    				loggerBinding.getInterface(TraceInterface.class);

	/**
	 * Static fields initialise in textual order, so logLevel is already set when the channel
	 * copies its string here; later level changes do not alter this string.
	 */
	static final TraceEntry logChannel = new TraceEntry(
			"cip.help", "debug",
			"Help", "", logLevel.toString());
	
	//updates the log level on changes
	static TraceListener listener = new HelpLoggerListener();
    
	static{
	 loggerService.register(logChannel, listener);
	}

    /**
     * Repeats only the four lookups; the registration is not done again.
     */
    public static void refreshLoggers() {
        loggerManager = SystemManager
                .getModuleForClass(TraceManagerInterface.class);
        loggerService = (TraceManagerInterface) loggerManager
                .getInterface(TraceManagerInterface.class);

        loggerBinding = SystemManager
        .getModuleForClass(TraceInterface.class);
        loggerBindingService = (TraceInterface) 
        				loggerBinding.getInterface(TraceInterface.class);
    }
}

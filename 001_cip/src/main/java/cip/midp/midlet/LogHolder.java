package cip.midp.midlet;

import cip.logger.DebugLogger;
import cip.logger.LogContext;
import cip.logger.LogLevel;
import cip.logger.LogLevelObserver;
import cip.logger.LogService;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * LogHolder provides a definition of logger and other logging objects 
 * to be used by in this module.
 */
public class LogHolder {
    
    /**
     * Not final. LogLevelListener replaces it at run time, and WARNING applies until the first
     * change.
     */
    static LogLevel logLevel = LogLevel.WARNING;    
    
    static final InterfaceProvider logger = SystemManager.getModuleForClass( LogService.class );

    static final LogService logInterface = (LogService)logger.getInterface(LogService.class);

    static final InterfaceProvider logger2 = SystemManager.getModuleForClass( DebugLogger.class );

    static final DebugLogger debugLog =(DebugLogger)logger2.getInterface(DebugLogger.class);
   
    /**
     * The level string is taken once, at class initialisation.
     */
    static final LogContext logContext =new LogContext("cip.midp.midlet","debug","MIDP-MIDlet","",logLevel.toString());
    
    static LogLevelObserver logListener = new LogLevelListener() ;
    
    /**
     * Checks against the current level, so it reflects changes from the listener.
     */
    static boolean isLoggable(final LogLevel logStatus) {
        return logStatus.isEnabledFor( logLevel );
    }
    
    /**
     * Level changes reach logLevel only after this registration. releaseLog undoes it.
     */
    public static final void initLog() {
        logInterface.register( logContext, logListener );

    }

    public static final void releaseLog() {
        logInterface.unregister( logContext );
    }
    

}

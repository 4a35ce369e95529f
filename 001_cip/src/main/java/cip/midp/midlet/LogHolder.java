/*
 * Looks up the module's trace manager and trace interface through SystemManager when the class
 * loads, and builds one TraceEntry for this module. initLog registers that entry with a
 * LogLevelListener, which writes each newly enabled level back into logLevel, so isLoggable
 * follows level changes; releaseLog unregisters the entry.
 */
package cip.midp.midlet;

import cip.logger.TraceInterface;
import cip.logger.TraceEntry;
import cip.logger.LogLevel;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**
 * LogHolder provides a definition of logger and other logging objects 
 * to be used by in this module.
 */
public class LogHolder {
    
    static LogLevel logLevel = LogLevel.WARN;    
    
    static final InterfaceProvider logger = SystemManager.getModuleForClass( TraceManagerInterface.class );

    static final TraceManagerInterface logInterface = (TraceManagerInterface)logger.getInterface(TraceManagerInterface.class);

    static final InterfaceProvider logger2 = SystemManager.getModuleForClass( TraceInterface.class );

    static final TraceInterface debugLog =(TraceInterface)logger2.getInterface(TraceInterface.class);
   
    /**
     * Static fields initialize in the order written, so logLevel is already set here; the string
     * passed is the level at class load.
     */
    static final TraceEntry logContext =new TraceEntry("cip.midp.midlet","debug","MIDP-MIDlet","",logLevel.toString());
    
    static TraceListener logListener = new LogLevelListener() ;
    
    static boolean isLoggable(final LogLevel logStatus) {
        return logStatus.isAtLeast( logLevel );
    }
    
    public static final void initLog() {
        logInterface.register( logContext, logListener );

    }

    public static final void releaseLog() {
        logInterface.unregister( logContext );
    }
    

}

package cip.system;

import cip.app.Notification;
import cip.callagent.CallAgent;
import cip.logger.LogLevel;
import cip.logger.TraceService;
import cip.pool.Condition;
import cip.pool.ErrorHandler;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static utility class for instantiating, loading and shutting down a list of SystemModules.
 */
public final class SystemManager {

    /** Map of modules by interface (Class) they implement */
    private static final Hashtable classModules = new Hashtable(16);

    /** Map of modules by short name */
    private static final Hashtable modulesByName = new Hashtable(17);

    /** Running index to assign as module's id */
    private static int moduleCounter;

    /** Vector of loaded system modules */
    private static final Vector loadedModules = new Vector(32);

    /**
     * Loaded modules keyed by the short name given to preloadModule. Changed only under the
     * loadedModules lock, together with that vector.
     */
    private static final Hashtable modulesByShortName = new Hashtable(32);

    /** The timer manager lives during the system lifetime */
    private static TimerManager timerManager;

    /**
     * Used by getModuleDescriptor, loadCoreModules and isRegistered, so it must be set before core
     * modules load.
     */
    private static PropertyManagerServices propertyManager;

    private static cip.app.ApplicationManager applicationManager;

    private static cip.help.HelpController helpManager;

    /**
     * Initializer template for Trace Modules.
     * Contains: short module name, implementation class name, descriptive name.
     */
    private static final String[][] traceModuleTable = {

            { "traceManager", "cip.logger.TraceManagerService", "Trace Manager" },
            { "traceService", "cip.logger.TraceService", "Trace Service" }

    };


    /**
     * Message threads keyed by Integer priority, at most one per priority. Guarded by its own
     * monitor and cleared when the system unloads.
     */
    private static Hashtable queueThreads = new Hashtable(8);

    /**
     * Condition variable signaled on every system state change.
     */
    static Condition systemStateCondition  = new Condition(true);
    /**
     * Signaled once the system reaches state 4 (unloaded), both from unloadSystem and from
     * performReset.
     */
    static Condition returnCondition  = new Condition(true);


    /**
     * Lock for accessing systemState.
     */
    private static Object stateLock = new Object();


    /**
     * String for last status message.
     * Is used to convey critical information.
     */
    private static String statusMessage = "";

    /**
     * Null until loadCoreModules creates it. State codes used in this class: 0 starting, 1
     * upgrading, 2 restarting, 3 started, 4 unloaded, 5 startup error, 6 exit.
     */
    static IntegerProperty systemStateProperty = null;
    /**
     * A second or later call to main blocks on this until the system has been unloaded.
     */
    private static Condition relaunchCondition = new Condition(true);
    private static boolean firstRun = true;

    /**
     * Registered with the NetworkRefresher only after every module has loaded.
     */
    private static QueueKey systemListener = new SystemStatusListener();

    private static StartupModuleLoader startupThread;
    private static ModuleEventListener moduleListener = null;
    static {

        // Runs once per class load, before main and before any module exists.
        SystemLifecycle.installStreams();

        // Create listeners
        moduleListener = new ModuleEventAdapter();
    }


    /**
     * Writes straight to System.err instead of SystemLog, so it works before trace modules load
     * and during shutdown.
     */
    public static void logMessage(String msg) {
        System.err.println("SystemManager " +"n/a" + "\t" + msg);
    }

    public static void logError(String msg) {
        System.err.println("SystemManager " +"n/a" + "\t" + msg);
    }

    /**
     * Reports 0 (starting) until loadCoreModules has created the state property.
     */
    public static int getSystemState(){
        if ( systemStateProperty == null){
             return 0;
        }
        else{
         return systemStateProperty.getValue();
        }
    }



    private SystemManager(){
    	// prevent instantiation of this class.
    }

    /**
     * Get's the timer manager instance.
     * @return The timer manager living during system lifetime. If timer manager was not yet preloaded null is returned.
     */
    public static TimerManager getTimerManager() {
        // Null before the timer module preloads and again after TimerManager.onUnload clears it.
        return timerManager;
    }

    /**
     * Sets the timer manager. Allowed during preloading the timer module.
     * @param manager The timer manager to use.
     */
    public static void setTimerManager(TimerManager manager) {
        timerManager = manager;
    }

    public static cip.app.ApplicationManager getApplicationManager() {
        return applicationManager;
    }

    public static void setApplicationManager(cip.app.ApplicationManager applicationService) {
        SystemManager.applicationManager = applicationService;
    }

    public static PropertyManagerServices getPropertyManager() {
        return propertyManager;
    }

    public static void setPropertyManager(PropertyManagerServices propertyService) {
        SystemManager.propertyManager = propertyService;
    }

    public static cip.help.HelpController getHelpManager(){
        return helpManager;
    }

    public static void setHelpManager(cip.help.HelpController theHelpManager){
        helpManager = theHelpManager;
    }

    //default queue capacity
    public static int getQueueCapacity(){
        // Fixed value. getMessageQueueThread2 uses its own capacity of 128, not this one.
        return 64;
    }

    public static void main( String[] args){

        // Block if not first
        if(firstRun){
            firstRun = false;
        }else{
            // Waits until unloadSystem or performReset signals relaunchCondition, so a relaunch
            // never overlaps a running system.
            relaunchCondition.awaitForever();
        }

        // Initialize the trace modules.
        loadTraceModules(args);

        // Start loading the system on a separate thread
        startupThread = new StartupModuleLoader();
        // main returns right away. The rest of startup continues on this thread.
        startupThread.start();

    }

    /**
     * Registers a module by Class - InterfaceProvider tuple.
     * Used by user interface implementors to register new code.
     * @param clazz The module class of the registered module.
     * @param ip The interface provider to be used by the caller to get the class specific interface.
     */
    public static void registerModuleClass(Class clazz, InterfaceProvider ip) {
        // Registering the same class again replaces the earlier provider.
        classModules.put(clazz, ip);
    }

    /**
     * Unregisters a module by class.
     * @param clazz The module class to unregister.
     */
    public static void unregisterModuleClass(Class clazz) {
        classModules.remove(clazz);
    }

    /**
     * Get the InterfaceIF provider for the given class.
     */
    public static InterfaceProvider getModuleForClass(Class moduleClass) {

        // Returns null when no provider is registered for the class.
        return (InterfaceProvider)classModules.get(moduleClass);
    }

    /**
     * Registers a module by short name.
     */
    public static void registerModule(Resource2 module) {

        // Keyed by getName(). A module with the same name replaces the earlier entry.
        modulesByName.put(module.getName(), module);
    	module.clearReleased();
    }

    /**
     * Unregisters a module by short name.
     */
    public static void unregisterModule(Resource2 module) {

        modulesByName.remove(module.getName());
    	module.releaseAll();
    }

    /**
     * Gets a module by short name.
     */
    public static Resource2 getModuleByName(String name) {

        return (Resource2)modulesByName.get(name);
    }

    /**
     *
     * @return An array of loaded system modules.
     */
    public static SystemModule[] getLoadedModules() {

        SystemModule[] modules;

        // Copies the list under the lock. The returned array is a snapshot, so later loads and
        // unloads do not change it.
        synchronized (loadedModules) {

            modules = new SystemModule[loadedModules.size()];
            loadedModules.copyInto(modules);
        }
        return modules;
    }

    /**
     * Get's a loaded module by its registered short name.
     * @param name The module's short name.
     * @return The loaded module with this name.
     */
    public static SystemModule getModuleByShortName(String name) {
        // Null if no module with this name is loaded, or once it has been unloaded.
        return (SystemModule)modulesByShortName.get(name);
    }

    /**
     * Instantiates and preloads the module.
     *
     * @param moduleShortName The short identifier for the module
     * @param implClassName The fully qualified name of the implementation class
     * @param descriptiveName The descriptive name for progress indication
     * @return The allocated SystemModule object, or null if it could not be instantiated or preloaded.
     */
     private static SystemModule preloadModule(String moduleShortName, String implClassName, String descriptiveName) {

        SystemModule module = null;
        boolean result = false;

        // instantiate the module
        module = (SystemModule) cip.pool.ObjectFactory.createByName(implClassName, SystemModule.class);

        if (module != null) {

            synchronized (loadedModules) {

                // register the module
                int moduleId = moduleCounter++;
                // Registers the module and its listener before preload, so events raised during
                // preload reach moduleListener and isModuleLoaded already sees the module.
                loadedModules.addElement(module);
                modulesByShortName.put(moduleShortName, module);
                module.addListener(moduleListener);

                try {

                    // preloads
                    result = module.preload(moduleId, moduleShortName, descriptiveName);

                } catch (Throwable e) {
                    // Anything rethrowFatal throws skips the rollback below.
                    ErrorHandler.rethrowFatal(e,"SystemManager preloading module " + module);
            		if (SystemLog.isLoggable(LogLevel.ERROR)){
                		SystemLog.tracer.error("SystemManager", "?", "Error preloading module " + module + ": " + e);
                		SystemLog.tracer.logException( e);
            		}
                    // Undoes the three registration steps above when preload throws.
                    loadedModules.removeElement(module);
                    modulesByShortName.remove(moduleShortName);
                    module.removeListener(moduleListener);
                }
            }
        }

        // Null covers three cases: instantiation failed, preload threw, or preload returned false.
        if (!result) {

            // failure! deallocate the instance
            if (module != null) {
                synchronized (loadedModules) {
                    loadedModules.removeElement(module);
                    modulesByShortName.remove(moduleShortName);
                    module.removeListener(moduleListener);
                }
            }
            module = null;
        }

        return module;
    }

    /**
     * For "foo" this reads "device.system.modules.foo" (class name) and
     * "device.system.modules.foo.name" (descriptive name). Returns null if either property is
     * missing.
     */
    private static String[] getModuleDescriptor(String moduleName) {

        String[] res = new String[2];

        try {
            String propPrefix = "device.system.modules." + moduleName;
            StringProperty implClassName = (StringProperty) propertyManager.getProperty(propPrefix);
            res[0] = implClassName.getValue();

            propPrefix = propPrefix + ".name";
            StringProperty descr = (StringProperty) propertyManager.getProperty(propPrefix);
            res[1] = descr.getValue();

        } catch (PropertyException propEx) {
            res = null;
        }

        return res;
    }

    /**
     * Loads all trace modules.
     */
    private static void loadTraceModules(String[] commandLineargs) {

        int moduleCount = traceModuleTable.length;

        for (int i = 0; i < moduleCount; i++) {

        	String moduleShortName = traceModuleTable[i][0];

            // Check whether module has already been loaded
        	if(isModuleLoaded(moduleShortName)){
                if(SystemLog.isLoggable(LogLevel.DEBUG)){
                	SystemLog.tracer.debug("SystemManager", "?", moduleShortName + " already loaded.");
                }
            }else{

            	SystemModule module = preloadModule(moduleShortName, traceModuleTable[i][1], traceModuleTable[i][2]);
            	if (module != null) {
            		// The result of load() is ignored. A trace module that fails to preload is
            		// skipped without aborting startup.
            		module.load();
            	}

            	// Trace levels may have been provided as command line args.
            	if ( commandLineargs != null && commandLineargs.length > 0 && module instanceof TraceService) {
            		for ( int argc = 0; argc < commandLineargs.length; argc++) {
            			LogLevel level = LogLevel.parse( commandLineargs[argc] );
            			if ( level.toString().equalsIgnoreCase( commandLineargs[argc] ) ) {
            				((TraceService)module).setTraceLevel( level );
            			}
            		}
            	}

            }
        }

        // Causes SystemLog to re-assign its loggers to any newly added trace facilities and services.
        SystemLog.reloadLoggers();

        // The cip.app.AppLogHolder needs to know about loggers.
        cip.app.AppLogHolder.refreshServices();

        // The cip.appstatus.AppLog needs to know about loggers.
        cip.appstatus.AppLog.refreshLoggers();

        // The cip.automationSvc.AutomationLog needs to know about loggers.
        cip.automationSvc.AutomationLog.refreshLoggers();

        // The cip.callagent.CallAgentLog needs to know about loggers.
        cip.callagent.CallAgentLog.reinitLoggers();

        // The callui.CallUiLog needs to know about loggers.
        callui.CallUiLog.reloadLoggers();

        // The cip.cfg.LogHelper needs to know about loggers.
        cip.cfg.LogHelper.refreshLoggers();

        // The cip.comp.CompLogger needs to know about loggers.
        cip.comp.CompLogger.refreshLoggers();

        // The Directory package needs to know about loggers.
        calls.dir.LogHolder.refreshLoggers();

        // The cip.menuapp.MenuLogger needs to know about loggers.
        cip.menuapp.MenuLogger.refreshLoggers();

        // The cip.g3.display.LoggerHolder needs to know about loggers.
        cip.g3.display.LoggerHolder.reload();

        // The cip.input.userio.Log needs to know about loggers.
        cip.input.userio.Log.refresh();

        // The cip.ui.view.LogHost needs to know about loggers.
        cip.ui.view.LogHost.refreshServices();

        // The cip.help.HelpLogger needs to know about loggers.
        cip.help.HelpLogger.refreshLoggers();

        // The cip.http.HttpLogger needs to know about loggers.
        cip.http.HttpLogger.refresh();

        // The cip.io.IoLog needs to know about loggers.
        cip.io.IoLog.refreshLoggers();

        // The cip.localization.LocalizationLog needs to know about loggers.
        cip.localization.LocalizationLog.refresh();

        // The cip.logger.TraceRegistry needs to know about loggers.
        cip.logger.TraceRegistry.reload();

        // The cip.mmgr.TraceDefaults needs to know about loggers.
        cip.mmgr.TraceDefaults.initializeTrace();

        // The cip.msg.MessagesLog needs to know about loggers.
        cip.msg.MessagesLog.refreshLoggers();

        // The cip.props.TraceDefaults needs to know about loggers.
        cip.props.TraceDefaults.initializeTrace();

        // The cip.push.PushLog needs to know about loggers.
        cip.push.PushLog.refresh();

        // The cip.sec.SecurityLog needs to know about loggers.
        cip.sec.SecurityLog.refreshLoggers();

        // The cip.setg.SettingsLog needs to know about loggers.
        cip.setg.SettingsLog.reinit();

        // The cip.sidecar.SideCarLog needs to know about loggers.
        cip.sidecar.SideCarLog.reloadLoggers();

        // The cip.subscription.SubscriptionFrameworkLog needs to know about loggers.
        cip.subscription.SubscriptionFrameworkLog.reloadLoggers();

        // The cip.service.ServiceLog needs to know about loggers.
        cip.service.ServiceLog.refreshLoggers();

        // The cip.tftp.TftpLog needs to know about loggers.
        cip.tftp.TftpLog.refreshLoggers();

        // The cip.pool.LogSupport needs to know about loggers.
        cip.pool.LogSupport.refreshServices();

        // The cip.vieo.VieoLog needs to know about loggers.
        cip.vieo.VieoLog.reinitLoggers();

        // The cip.vpn.Log needs to know about loggers.
        cip.vpn.Log.reloadLoggers();

        // The cip.webdiag.WebDiagLog needs to know about loggers.
        cip.webdiag.WebDiagLog.refreshLoggers();

        // The cip.xml.XmlLogging needs to know about loggers.
        cip.xml.XmlLogging.reloadLogging();

        // The cip.xsi.XsiLog needs to know about loggers.
        cip.xsi.XsiLog.refreshLoggers();

        // The cip.trace message facility.

        try {
            // Looked up by name, so a missing class or method only logs at INFO and loading
            // continues. The same holds for the two blocks below.
            Class.forName("cip.trace.TraceLog")
                .getMethod("initializeTrace")
                .invoke(null);
        } catch (Exception e){
            if ( SystemLog.isLoggable( LogLevel.INFO )) {
                SystemLog.tracer.info("SystemManager", "?", e.getMessage());
            }
        }


        // The SCCP message facility.
        try {
            Class.forName("cip.sccp.DebugLog")
                    .getMethod("initializeTrace")
                    .invoke(null);
        } catch (Exception e){
            if ( SystemLog.isLoggable( LogLevel.INFO )) {
                SystemLog.tracer.info("SystemManager", "?", e.getMessage());
            }
        }


        // The SIPCC message facility.
        try {
            Class.forName("cip.sipcc.TraceDefaults")
            .getMethod("initializeTrace")
                    .invoke(null);
        } catch (Exception e){
            if ( SystemLog.isLoggable( LogLevel.INFO )) {
                SystemLog.tracer.info("SystemManager", "?", e.getMessage());
            }
        }


        if(SystemLog.isLoggable(LogLevel.INFO)){
        	SystemLog.tracer.info("SystemManager", "?", "After initialization of Trace Modules");
        }

    }

    /**
     * Loads all the system level modules and configured application modules.
     */
    static void loadCoreModules() {

        getLoadedModules();
        boolean result = true;

        try {
            // PASS 1: bind and check the core system modules
            String moduleShortName;
            // PASS 1 preloads every core module, in table order, before any of them is loaded. The
            // first failure aborts startup through ModuleLoadException.
            int moduleCount = coreModuleTable.length;
            SystemModule[] modules = new SystemModule[moduleCount];
            int preloadedCount = 0;

            for (int i = 0; i < moduleCount; i++) {

                // Check whether module has already been loaded
                moduleShortName = coreModuleTable[i][0];
                if(isModuleLoaded(moduleShortName)){

                    if(SystemLog.isLoggable(LogLevel.DEBUG)){
                        SystemLog.tracer.debug("SystemManager", "?", moduleShortName + " already loaded.");
                    }
                }else{

                    // preload
                    SystemModule module = preloadModule(moduleShortName, coreModuleTable[i][1], coreModuleTable[i][2]);
                    if (module != null) {
                        // Core modules that were already loaded are skipped, so only the first
                        // preloadedCount entries are filled.
                        modules[preloadedCount++] = module;

                    } else {
                        throw new ModuleLoadException(moduleShortName + "/\"" + coreModuleTable[i][2] + "\"");
                    }
                }
            }

            try{

                // initial state: starting
                systemStateProperty = new IntegerProperty(0);
                propertyManager.addProperty(systemStateProperty, "device.system.systemstate", false);

            }catch (PropertyException propX){
                // A failed registration is only logged. systemStateProperty stays non-null, so the
                // state setters keep working.
                if(SystemLog.isLoggable(LogLevel.INFO)) {
                    SystemLog.tracer.logException(propX);
                }
            }

            // Loads in preload order. The first failure, whether false or thrown, stops the
            // remaining loads; modules loaded before it stay loaded.
            synchronized (loadedModules) {

                // PASS 2: load the correctly instantiated core modules
                for (int i = 0; i < preloadedCount; i++) {
                    SystemModule module = (SystemModule) modules[i];
                    try {
                        result = module.load();

                        if(!result){
                            throw new ModuleLoadException(module);
                        }

                    } catch (Throwable e) {
                        ErrorHandler.rethrowFatal(e, "SystemManager loading module " + module);
                        if (SystemLog.isLoggable(LogLevel.ERROR)){
                            SystemLog.tracer.error("SystemManager", "?", "error loading module " + module + ": " + e);
                        }
                        if(SystemLog.isLoggable(LogLevel.ERROR)) {
                            SystemLog.tracer.logException(e);
                        }
                        throw new ModuleLoadException(module);
                    }
                }
            }


            try {

                // PASS 3: get configured application modules array
                StringListProperty appModules = (StringListProperty) propertyManager.getProperty("device.system.modules");
                Object appModules2 = null;
                String[] targetModules = new String[] {};
                try {
                    appModules2 = (StringListProperty) propertyManager.getProperty("device.system.targetmodules");
                    targetModules = ((StringListProperty) appModules2).getValue();
                } catch (PropertyException pex) {
                    logError("Encountered Property Exception while getting: device.system.targetmodules");
                }

                Object appCallControl = null;
                String[] callControlModules = new String[] {};
                try {
                    appCallControl = (StringListProperty) propertyManager.getProperty("device.system.callcontrolmodules");
                    callControlModules = ((StringListProperty) appCallControl).getValue();
                } catch (PropertyException cpex) {
                    logError("Encountered Property Exception while getting: device.system.callcontrolmodules");
                }

                String[] moduleNames = appModules.getValue();
                // The three lists are walked as one. Example with lengths 3, 2 and 1: six entries,
                // where index 4 is targetModules[1] and index 5 is callControlModules[0].
                int appModuleCount = moduleNames.length + targetModules.length + callControlModules.length;
                SystemModule[] appSysModules = new SystemModule[appModuleCount];
                int appPreloadedCount = 0;

                // PASS 4: preload modules (Core modules shall not be in the configured module list)
                for (int i = 0; i < appModuleCount; i++) {

                    // get module short name from the combined module lists
                    if(i < moduleNames.length) {

                        moduleShortName = moduleNames[i];
                    } else if ( i < moduleNames.length + targetModules.length ) {

                        moduleShortName = targetModules[i - moduleNames.length];
                    } else {

                        moduleShortName = callControlModules[i - ( moduleNames.length + targetModules.length)];
                    }

                    // Check whether module has already been loaded
                    if(isModuleLoaded(moduleShortName)){
                        logMessage(moduleShortName + " already loaded. Continue.");
                    }else{

                        String[] connection_string = getModuleDescriptor(moduleShortName);

                        if (connection_string != null) {

                            String implClassName = connection_string[0];
                            String descriptiveName = connection_string[1];

                            // preload
                            SystemModule module = preloadModule(moduleShortName, implClassName, descriptiveName);

                            if (module != null) {
                                appSysModules[appPreloadedCount++] = module;
                            } else {
                                throw new ModuleLoadException(implClassName + "/\"" + descriptiveName + "\"");
                            }
                        } else {
                            // A configured name with no descriptor aborts all application loading.
                            throw new ModuleLoadException("\"" + moduleShortName + "\" could not be found");
                        }
                    }
                }

                // PASS 5 follows the same rules as PASS 2: load in preload order and stop at the
                // first failure.
                synchronized (loadedModules) {

                    // PASS 5: load the correctly instantiated application modules
                    for (int i = 0; i < appPreloadedCount; i++) {
                        SystemModule module = (SystemModule) appSysModules[i];
                        try {

                            result = module.load();
                            if(!result) {
                                throw new ModuleLoadException(module);
                            }
                        } catch (Throwable e) {
                            ErrorHandler.rethrowFatal(e,"SystemManager loading module " + module);
                            if (SystemLog.isLoggable(LogLevel.ERROR)){
                                SystemLog.tracer.error("SystemManager", "?", "error loading module " + module + ": " + e);
                            }
                            if(SystemLog.isLoggable(LogLevel.ERROR)) {
                                SystemLog.tracer.logException(e);
                            }
                            throw new ModuleLoadException(module);
                        }
                    }
                }

            } catch (PropertyException propEx) {
                throw new ModuleLoadException("Error querying PropertyManager: " + propEx);
            }
        } catch (ModuleLoadException mlEx) {

            if (SystemLog.isLoggable(LogLevel.ERROR)){
                SystemLog.tracer.error("SystemManager", "?", mlEx.getMessage() + ", loading halted");
                SystemLog.tracer.logException(mlEx);
            }
            logError(mlEx.getMessage() + ", loading halted");
            // A core module that fails in PASS 1 fails before the state property exists.
            if (systemStateProperty == null) {
                systemStateProperty = new IntegerProperty(0);
            }
            // Sets state 5 and returns, so the NetworkRefresher registration and state 3 below are
            // never reached.
            setStateStartupError();
            return;
        }

        ((NetworkRefresher) getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class )).subscribe( systemListener);

        // state: started
        systemStateProperty.setValue(3);
        // postStatusMessage posts this text on the next shutdown, restart, upgrade or startup
        // error.
        statusMessage = cip.localization.Phrases.getPhrase(454);
        // Called only after the state has become 3.
        SystemLifecycle.onStartupComplete();
    }

    /**
     * Inform SystemManager that we're ready for shutdown.
     */
    public static void shutdown(){

        // Requires systemStateProperty, which loadCoreModules creates. The value is set and
        // signaled under stateLock so waiters see the new state.
        synchronized( stateLock ){
            systemStateProperty.setValue(6);
            systemStateCondition.signal();
        }
    }

    /**
     * Inform SystemManager that we're in unstable state.
     */
    static void setStateRestarting() {
        synchronized( stateLock ){
            systemStateProperty.setValue(2);
            systemStateCondition.signal();
        }
    }

    public static boolean isRegistered(){
        // A missing property reaches the caller as an unchecked PropertyException.
        return ((BooleanProperty )propertyManager.getProperty("device.settings.fullyregistered" )).getValue();
    }

    public static boolean hasActiveCall(){
        return CallAgent.getInstance().getCallCount() > 0;
    }

    /**
     * Makes sure every line has its SIP line property (with defaults where the configuration
     * gave none), so code walking the lines can read each one.
     */
    public static void ensureLinesLoaded(){
        for (int line = cip.cfg.LineCountConfig.getFirstLine(); line <= cip.cfg.LineCountConfig.getMaxLines(); line++) {
            cip.sipcc.SipLineProperty.getInstance(line);
        }
    }

    /**
     * Inform SystemManager that we're in upgrading state.
     */
    static void setStateUpgrading() {
        synchronized( stateLock ){
            systemStateProperty.setValue(1);
            systemStateCondition.signal();
        }
    }

    /**
     * Inform SystemManager that we're in startupError state.
     */
    protected static void setStateStartupError() {
        synchronized( stateLock ){
            systemStateProperty.setValue(5);
            systemStateCondition.signal();
        }
    }

    /**
     * Issue a notification message for the UI
     */
    private static void postStatusMessage(){

        // Does nothing when no MessageService provider or interface is available.
        InterfaceProvider ip = getModuleForClass(cip.app.MessageService.class);
        if(ip != null){

            cip.app.MessageService messageService = (cip.app.MessageService) ip.getInterface(cip.app.MessageService.class);
            if(messageService != null){
                messageService.post(new Notification(statusMessage, 1, 0));
            }
        }
    }

    /**
     * Final reset. All messages have been consumed at this point.
     */
    private static void performReset(final int restartMode) {

        // Runs on ShutdownThread. It sets state 4, wakes both waiting conditions, then calls the
        // SystemLifecycle hook for restartMode. Any Throwable falls back to onStartupError.
        try {
            logMessage( "Shutdown timer expired!" );

            // state: unloaded
            systemStateProperty.setValue(4);
            systemStateProperty.commit();

            logMessage("Make up to setting returnCondition");
            returnCondition.signal();

            logMessage("Make up to setting relaunchCondition");
            relaunchCondition.signal();



            // Mode values match the state codes. Mode 1 calls noOp, and an unknown mode is treated
            // as a restart.
            switch ( restartMode ) {

                case 2: // restarting
                    logMessage( "***Calling StaticInitializer.onRestart()***" );
                    SystemLifecycle.onRestart();
                break;

                case 1: // upgrading
                    logMessage(  "***Calling StaticInitializer.onUpgrade()***" );
                    SystemLifecycle.noOp();
                break;

                case 5: // startup error
                    logMessage(  "***Calling StaticInitializer.onStartupError()***" );
                    SystemLifecycle.onStartupError();
                break;

                case 6: // exit
                    logMessage( "***Calling StaticInitializer.onShutdown()***" );
                    SystemLifecycle.onShutdown();
                break;

                default:
                    logMessage( "***DEFAULTING: StaticInitializer.onShutdown()***" );
                    SystemLifecycle.onRestart();
            }
        }
        catch ( Throwable e ) {
           logError("CAUGHT EXCEPTION IN RESET:" + restartMode + e );
           SystemLifecycle.onStartupError();
        }
    }

    /**
     * Starts a thread that performs the final reset.
     */
    private static void startShutdownTimer(final int restartMode) {
        try {
            class ShutdownThread extends Thread {
                int restartMode;

                public ShutdownThread(int restartMode){

                    super("ShutdownThread");
                    this.restartMode = restartMode;
                }
                public void run() {

                    performReset( restartMode );
                }

            }

            // performReset runs on its own thread, concurrently with the caller's unloadSystem.
            new ShutdownThread( restartMode).start();
        }
        catch ( Throwable e ) {

            logError("CAUGHT EXCEPTION IN SHUTDOWN TIMEOUT THREAD" + e );
            SystemLog.tracer.logException(e);
            // If the thread cannot be started, the reset runs synchronously on the caller's
            // thread.
            performReset( restartMode );
        }


    }

    /**
     * Order: unload modules in reverse, stop queue threads, clear them, set state 4, then wake the
     * waiters.
     */
    private static void unloadSystem() {

        logMessage( "*systemUnload -->*" );

        unloadAllModules( );
        finalShutdown2( );

        queueThreads.clear();

        logMessage( "*systemStateProperty.setValue( SYSTEM_UNLOADED )*");
        systemStateProperty.setValue(4);
        systemStateProperty.commit();

        returnCondition.signal();
        relaunchCondition.signal();

        logMessage( "*<-- systemUnload*" );
    }

    /**
     * NOT used internally.
     */
    protected static void onStartupError() {

        try {

            // The status message is posted first, while the MessageService is still loaded.
            postStatusMessage();
            startShutdownTimer( 5 );

           unloadSystem();
        }
        catch( Throwable e ) {
          e.printStackTrace( System.err );
        }

        finally {
            // Runs even if unloading throws. performReset also calls this hook, so it can run
            // twice. The three handlers below follow the same pattern.
            SystemLifecycle.onStartupError();
        }
    }

    protected static void onShutdown()  {

        logMessage("onShutdown ->");

        try {

            postStatusMessage();
            startShutdownTimer( 6 );

            unloadSystem();
        }
        catch( Throwable e ) {
          e.printStackTrace( System.err );
        }

        finally {
            SystemLifecycle.onShutdown();
        }


        logMessage("<- onShutdown ");

    }

    protected static void onRestart() {

        logMessage("onRestart ->");


        try {
            postStatusMessage();
            startShutdownTimer( 2 );

            unloadSystem();
        }
        catch( Throwable e ) {
           e.printStackTrace( System.err );
        }

        finally {
            SystemLifecycle.onRestart();
        }

        logMessage("<- onRestart ");

    }

    protected static void onUpgrade() {

        logMessage("onUpgrade ->");



        try {
            postStatusMessage();
            startShutdownTimer( 1 );

            unloadSystem();
        }
        catch( Throwable e ) {
          e.printStackTrace( System.err );
        }

        finally {
            SystemLifecycle.noOp();
        }

        logMessage("<- onUpgrade ");

    }

    /**
     * Linear scan over a snapshot, comparing getShortName() by equals.
     */
    private static boolean isModuleLoaded( String moduleShortName ) {

        SystemModule[] modules = getLoadedModules();

        for ( int i = 0; i < modules.length; i++ ) {

            if ( modules[i].getShortName().equals( moduleShortName ) ) {

                return true;
            }
        }

        return false;
    }

    /**
     * Will remove all the instances in reverse creation order.
     */
    private static void unloadAllModules() {

        logMessage("unloadAllModules ->");

        SystemModule[] modules = getLoadedModules();
        int i =0;

        logMessage( "Unload in this order: ");

        for ( i = modules.length - 1; i >= 0; i-- ) {
            logMessage ( modules[i].getDescriptiveName() );
        }

        try {

            // Reverse of load order, so the last loaded module unloads first.
            for ( i = modules.length - 1; i >= 0; i-- ) {

                // If an unload throws, the failing module is removed from the registry and the
                // whole pass restarts on a fresh snapshot. Each retry removes at least one module,
                // so the recursion ends.
                modules[i].unload();
            }
        }

        catch ( Throwable t ) {

             // dispose of the module
             onModuleUnloaded(modules[i]);
             logMessage( t.toString());
             SystemLog.tracer.logException(t);

            // recursively call unloadAll
            unloadAllModules();

            // The recursive call has already reset moduleCounter and logged the exit, so this
            // frame skips both.
            return;
        }

        // Ids start again at 0 on the next load cycle.
        moduleCounter = 0; // reset the module counter

        logMessage( "<- unloadAllModules ");
    }

    /**
     * Shuts down all message queue threads.
     */
    private static void finalShutdown2() {

         logMessage("finalShutdown ->");

         for ( StackTraceElement ste : Thread.currentThread().getStackTrace() ) {

             logMessage("finalShutdown STACK: " + ste.toString() );
         }

         // Same monitor as getMessageQueueThread2, so no thread is created while these are being
         // shut down. The map is cleared later by unloadSystem.
         synchronized( queueThreads ) {

            logMessage ( "finalShutdown() queueThreads LOCKED ->");

            Enumeration threadEnum = queueThreads.elements();

            while ( threadEnum.hasMoreElements() ) {

                SystemThread qt = ( SystemThread ) threadEnum.nextElement();

                qt.shutDown();

                logMessage( "Thread [" + qt.toString()  + "] shutdown");
            }

            logMessage ( "<- finalShutdown() queueThreads UNLOCKED");
         }

        logMessage("<- finalShutdown ");

    }



    // Event logging support


    static void logModulePreloading(SystemModule module) {

        logMessage("module " + module + " is PRELOADING");
    }

    static void logModuleLoading(SystemModule module) {
        logMessage("module " + module + " is LOADING");
    }

    static void logModuleLoaded(SystemModule module) {
        logMessage("module " + module + " is LOADED");
    }

    static void logModuleUnloading(SystemModule module) {
        logMessage("module " + module + " is UNLOADING");
    }

    static void onModuleUnloaded(SystemModule module) {

        logMessage("module " + module + " is UNLOADED");

        // Removes the module from both registries under the same lock used to add it.
        synchronized (loadedModules) {

            loadedModules.removeElement(module);
            modulesByShortName.remove(module.getShortName());
        }
    }


    /**
     * Gets the message queue thread for the given priority, creating and starting it if needed.
     */
    public static MessageThread getMessageQueueThread2(int priority) {

        logMessage( "getMessageQueueThread ->");

        for ( StackTraceElement ste : Thread.currentThread().getStackTrace() ) {

            logMessage("getMessageQueueThread STACK: " + ste.toString() );
        }

        // One thread per priority. The first caller creates and starts it; later callers get the
        // same instance. For example, priority 5 gives the name "System P5".
        synchronized( queueThreads ) {

            logMessage ( "getMessageQueueThread() queueThreads LOCKED ->");

            MessageThread thread = null;
            Integer key = new Integer(priority);
            thread =(MessageThread)queueThreads.get( key );

            if (thread == null) {

                // construct the new thread with maximum capacity
                String name = "System P" + priority;
                thread = new MessageThread(null, name, 128, priority, true, false);

                // store the thread
                queueThreads.put( key, thread);
                // Stored in the map before start, and both happen inside the lock.
                thread.start();

                logMessage ( "getMessageQueueThread() new thread and start");

            } else {
                logMessage ( "getMessageQueueThread() existing thread");
            }

            logMessage( "<- getMessageQueueThread() queueThreads UNLOCKED");
            logMessage( "<- getMessageQueueThread");

            return thread;
        }
    }

    /**
     * Static array of system-level module definitions
     * Containing: short, class, descriptive
     *
     */
    private static final String coreModuleTable[][] = {

            {"timermgr",  "cip.system.TimerManager",  "Timer Manager"},
            {"propertymgr", "cip.props.PropertyManager", "Property Manager"},
            {"reset", "cip.system.ResetService", "Reset Service"},
            {"localizationmgr", "cip.localization.LocalizationManager","Localization Manager"}

    };


}

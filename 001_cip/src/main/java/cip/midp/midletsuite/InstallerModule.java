/*
 * Keeps the installed MIDlet suites in step with the phone-services configuration property, and
 * copies selected device properties into Java system properties. On load it registers loggers, a
 * queued property-listener endpoint and the mapping listeners, builds the service collections,
 * copies the current device values and starts a retry-installer thread and a finalizer thread;
 * unload undoes these steps. When the services property changes, propertyChanged empties the
 * caches, sorts category "1" services into installable and rejected lists, uninstalls suites that
 * are no longer listed, and asks SuiteManager to install each listed suite with this module as its
 * status listener. reportStatus then records failures in errorMidlets and completions in
 * installedServices. isMidletProvisioned checks the config and errorMidlets so that provisioned
 * suites are not uninstalled through setEnabled.
 */
package cip.midp.midletsuite;

import cip.cfg.FeatureConfig;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.LogLevel;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.io.IoLogger;
import cip.midp.media.MediaLog;
import cip.midp.push.PushLog;
import cip.midp.push.PushRegistryManager;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.midp.ui.MidpLcduiLog;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.service.HttpUrl;
import cip.service.ServiceUrl;
import cip.service.ServiceUtils;
import cip.system.InterfaceProvider;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.vpn.VpnClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
* InstallModule gets notified when the
* config file change. This allows the service
* provisioning to be updated for this device.
*
*/
public final class InstallerModule extends SystemModule implements MidletSuiteListener, MidletService, IPropertyListener, InterfaceProvider {

    /**
     * Created with this module in onLoad. When the device becomes fully registered, its interval
     * is reset and it is interrupted. onUnload shuts it down and clears the reference.
     */
    private RetryInstallerThread installerThread;
    /**
     * Started in onLoad and shut down in onUnload; nothing else here touches it.
     */
    private FinalizerThread suiteMonitor;
    /**
     * Queue endpoint created in onPreload over a SuiteMessageSink that wraps this module.
     * getInterface hands it out for MidletSuiteListener, and onUnload removes it first so that no
     * new suite messages are queued during teardown.
     */
    private SuiteServiceProxy serviceProxy;
    /**
     * Endpoint that dispatches property events to this module through the queue; the five
     * config-related listeners use it, while the propertyMappings listeners register this object
     * directly.
     */
    private IPropertyListener$Proxy propertyProxy;

    private ObjectCollection provisionedServices;    // Services Provisioned from config file(all services)
    /**
     * Filled in config order on every phone-services change. deleteUnprovisionedMidlets keeps only
     * suites that match an entry here, so this list must be complete before that call.
     */
    private ObjectCollection midletServices;         // Midlet Services Installed
    /**
     * Receives category "1" services whose URL does not parse as an HttpUrl, or that arrive when
     * ServiceUtils.isAvailable() is false.
     */
    private ObjectCollection rejectedServices;       // Rejected Midlets
    private ObjectCollection installedServices;      // Services Based on installed midlets
    /**
     * Synchronized set of services whose install was canceled or failed, so reportStatus can add
     * and remove entries while isMidletProvisioned walks it under the set's lock. Adding the same
     * entry twice keeps one copy, and clearCaches empties it on every config change.
     */
    Set errorMidlets;

    /**
     * Looked up again on each installService or startService call when
     * FeatureConfig.isUnsupported() is true; it only holds the most recent lookup.
     */
    private VpnClient vpnClient;

    /*
    *   This mapping is used to sync values from device properties to MIDP system properties.
    */
    private static final String[][] propertyMappings = {
            {"device.settings.network.hostname", "microedition.hostname"},
            {"device.settings.config.localization.userlocale.languagecode", "microedition.locale"},
            {"device.settings.config.localization.userlocale.charset", "microedition.encoding"},
            {"device.settings.modelnumber", "microedition.platform"},
            {"device.settings.config.userid", "com.cisco.device.settings.config.userid"},
            {"device.settings.network.macaddress", "com.cisco.device.settings.network.macaddress"},
            {"device.callagent.messages.0", "com.cisco.device.callagent.messages"}
    };

    /**
     * Set true when the config's provisioning type is "1", which makes startService refuse every
     * request. It is volatile so that a value written in propertyChanged is seen by later
     * startService calls on any thread.
     */
    private static volatile boolean provisioningExternal = false;

    public InstallerModule() {
        super();
    }

    /**
     * Only MidletSuiteListener yields a result, the queued proxy; every other class gets null, as
     * does any request made before onPreload has created the proxy.
     */
    @Override
    public SystemListener getInterface(Class c) {
        SuiteServiceProxy retval = null;

        if (c.equals(MidletSuiteListener.class)) {
            retval = serviceProxy;
        }
        return (retval);
    }

    @Override
    protected int getQueuePriority() {
        return 5;
    }

    @Override
    protected boolean usesSimpleQueue() {
        return false;
    }

    @Override
    protected boolean onPreload() {
        // The endpoint and the module registration happen only when the superclass preload
        // succeeds; a false result is passed back unchanged so that the load stops there.
        boolean retval = super.onPreload();

        if (retval) {

            SuiteMessageSink sink = new SuiteMessageSink(this);

            // Messages sent to this MidletSuiteListener-family endpoint reach this module through
            // the sink, on the module's own queue rather than on the sender's thread.
            serviceProxy = (SuiteServiceProxy) getQueueManager().createEndpoint
                    (sink, MidletSuiteListener.family);
            // Registers the class so that SystemManager lookups for MidletSuiteListener resolve to
            // this module, whose getInterface then returns serviceProxy.
            SystemManager.registerModuleClass(MidletSuiteListener.class, this);
        }
        return (retval);
    }

    /**
     * Loggers are registered first so that the later steps can log. The property endpoint must
     * exist before addListener uses it, and the collections are built before syncSystemProperties
     * and the two threads run.
     */
    @Override
    protected boolean onLoad() {
        // register logger for Midlet

        IoLogger.register();
        MidpLcduiLog.registerLogger();
        MediaLog.register();
        cip.midp.midlet.LogHolder.initLog();
        LogHolder.registerLogger();
		PushLog.enableLogging();
        PushRegistryManager.getInstance().start();
        // Property events for the listeners below arrive through this queued endpoint, not
        // directly on the property manager's thread.
        propertyProxy = ((IPropertyListener$Proxy) this.getQueueManager().createEndpoint
                (new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily));
        // register for notifications when the following properties change:
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.userid");
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.fullyregistered");

        // This name and device.settings.config.userid also appear in propertyMappings, so
        // syncSystemProperties registers them a second time with this module as a direct listener.
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.callagent.messages.0");

        // The VPN-mode listener exists only under this flag; onUnload and propertyChanged test the
        // same flag so that the register, remove and handle steps stay in line.
        if (FeatureConfig.isUnsupported()) {
            SystemManager.getPropertyManager().addListener(propertyProxy,"device.settings.security.vpn.mode");
        }
        provisionedServices = new PropertyList();
        midletServices = new PropertyList();
        rejectedServices = new PropertyList();
        installedServices = new PropertyList();
        // Wrapped as synchronized because reportStatus and isMidletProvisioned use it from
        // different call paths.
        errorMidlets = Collections.synchronizedSet(new HashSet());
        // Runs after the collections exist, so any direct property callback it triggers finds them
        // ready.
        syncSystemProperties();
        installerThread = new RetryInstallerThread(this);
        installerThread.start();

        suiteMonitor = new FinalizerThread();
        suiteMonitor.start();
        return (true);
    }

    /**
     * Registers the listeners before it reads the values, so a change made after a value was read
     * still reaches propertyChanged. A property that is missing or fails to read is skipped by the
     * catch, and the remaining mappings are still applied.
     */
    private void syncSystemProperties() {

        // setup a listener to sync device properties to MIDP system properties

        for (int i = 0; i < propertyMappings.length; i++) {
            SystemManager.getPropertyManager().addListener(this, propertyMappings[i][0]);
        }

        // get current values and set MIDP system properties

        for (int i = 0; i < propertyMappings.length; i++) {
            try {
                Property p = SystemManager.getPropertyManager().getProperty(propertyMappings[i][0]);

                // The first column is the device property name and the second is the system
                // property key it feeds.
                setSystemProperty2(propertyMappings[i][1], p);
            } catch (Exception e) {
                continue;
            }
        }

    }


    @Override
    protected void onUnload() {
        // The suite endpoint and the class registration go first, so that no new suite messages
        // arrive while the rest is torn down.
        getQueueManager().releaseEndpoint(serviceProxy);
        SystemManager.unregisterModuleClass(MidletSuiteListener.class);
        // A PropertyException from any removal in this block skips the removals that follow it and
        // is logged at DEBUG only. The mapping listeners below are removed outside this block
        // either way.
        try {
            // stop listener for config file changes
            SystemManager.getPropertyManager().removeListener(propertyProxy,
                    "device.settings.config.userid");
            // Only the phone-services listener is guarded by an existence check.
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
                SystemManager.getPropertyManager().removeListener(propertyProxy,
                        "device.settings.config.phoneservices");
            SystemManager.getPropertyManager().removeListener(propertyProxy,
                    "device.settings.fullyregistered");

            SystemManager.getPropertyManager().removeListener(propertyProxy,
                    "device.callagent.messages.0");

            if (FeatureConfig.isUnsupported()) {
                SystemManager.getPropertyManager().removeListener(propertyProxy,
                        "device.settings.security.vpn.mode");
            }

        } catch (PropertyException e) {
            if (LogHolder.isLoggable(LogLevel.DEBUG))
                LogHolder.loggerImpl.debug(this.getClass().getName(), "?", e.toString());

        }
        // Removes the direct listeners added in syncSystemProperties, one for each mapping row.
        for (int i = 0; i < propertyMappings.length; i++) {
            SystemManager.getPropertyManager().removeListener(this, propertyMappings[i][0]);
        }


        clearCaches();
        IoLogger.unregister();
        MidpLcduiLog.unregisterLogger();
        MediaLog.unregister();
        cip.midp.midlet.LogHolder.releaseLog();
        LogHolder.unregisterLogger();
        PushLog.disableLogging();
        PushRegistryManager.getInstance().stop();
        getQueueManager().releaseEndpoint(propertyProxy);
        // Each thread is shut down and its reference cleared before super.onUnload() runs last.
        installerThread.shutDown();
        installerThread = null;
        suiteMonitor.shutDown();
        suiteMonitor = null;

        super.onUnload();
    }

    //MidletSuiteListener methods
    @Override
    public void reportServiceUpdate(SuiteId id, XmlServiceObject s) {
        //not much to do here; just log
        if (LogHolder.isLoggable(LogLevel.NOTICE))
            LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                    "InstallComplete...");
    }

    @Override
    public void notifyListener(InstallListener l) {
        // dummy
    }

    /**
     * Codes 0 to 5 are progress steps and are only logged. Codes 8 and 9 (canceled or failed) add
     * the service to errorMidlets, and 11 (complete) moves it to installedServices. Example: a
     * service that fails with 9 and then completes with 11 ends up in installedServices only.
     */
    @Override
    public void reportStatus(int status, XmlServiceObject s) {
        // s may be null, which startService passes when it refuses an install; the name then logs
        // as empty.
        String serviceName = null != s ? s.getName() : "";
        switch (status) {
            case 0:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Comparing Installed Version with Config Version..." + serviceName);
                break;
            case 1:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Downloading Jad..." + serviceName);
                break;
            case 2:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Downloading Jar..." + serviceName);
                break;
            case 3:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Verifying Suite..." + serviceName);
                break;
            case 4:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Storing Suite..." + serviceName);
                break;
            case 5:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Sending Install Notify..." + serviceName);
                break;
            case 8:
            case 9:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Midlet Install Canceled/Error..." + serviceName);
                // cache the failed midlet so it still counts as provisioned
                boolean result = errorMidlets.add(s);
                // The result is false when the service was already in the set, so a repeated
                // failure leaves a single entry.
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl
                            .debug(this.getClass().getName(),"?",
                                    "Midlet ["+serviceName+"] added to error midlet cache ["+result+"]");
                break;
            case 11:
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "Midlet Install Complete..." + serviceName);
                installedServices.add(s);
                // A later success removes any earlier failure entry for the same service.
                result = errorMidlets.remove(s);
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl
                            .debug(this.getClass().getName(),"?",
                                    "Midlet ["+serviceName+"] removed from error midlet cache ["+result+"]");
                break;
            default:
                if (LogHolder.isLoggable(LogLevel.WARN))
                    LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                            "Unknown status (" + status + "rcvd from installer");
        }
    }


    //IpropertyListener methods
    @Override
    public void propertyAdded(Property p) {
      // A property that appears for the first time gets the same handling as a change.
      propertyChanged(p);
    }

    @Override
    public void propertyRemoved(Property p) {
        // Only removal of the phone-services property has an effect: it purges every installed
        // suite from storage. An IOException is logged and not passed on.
        if (p.getName().equals("device.settings.config.phoneservices")) {
            try {
                PathResolver.purgeAll();
            } catch (IOException e) {
                LogHolder.loggerImpl.logException(e);
            }

        }
    }

    /**
     * Dispatches on the property name. Calls arrive both through propertyProxy and as direct
     * callbacks for the mapped names. The userid branch returns early, so after load a userid
     * change does not update its mapped system property.
     */
    @Override
    public void propertyChanged(Property p) {

        LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                "propertyChanged - " + p.getName() + " value=" + p.toString());
        if (p.getName().equals("device.settings.config.userid")) {
            // Polls up to ten times, one second apart, for running MIDlets to end and logs each
            // one still running. Example: if the last MIDlet exits after about 3 seconds, the
            // fourth pass sees none and breaks. After about 10 seconds the loop ends anyway.
            for (int i = 0; i < 10; i++) {
                MIDletContext[] midlets = ErrorLogger.getMidlets();
                if (midlets.length == 0) {
                    break;
                } else {
                    for (int j = 0; j < midlets.length; j++) {
                        LogHolder.loggerImpl.error("Waiting for MIDlet to terminate: name=" + midlets[j].name, "", "");
                    }
                }
                try {
                    // An interrupted sleep is logged and the loop moves to its next pass.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    if (LogHolder.isLoggable(LogLevel.ERROR))
                        LogHolder.loggerImpl.error(this.getClass().getName(), "?",
                                e.toString());
                }
            }
            // RMS storage is wiped for every installed suite once the loop ends, whether or not
            // the MIDlets have terminated.
            clearRmsStorage();
            return;
        } else if (p.getName().equals("device.settings.config.phoneservices")) {
            // Stale suites are cleaned before the new config is read, even when the parsed config
            // turns out to be null.
            cleanStaleMidlets();
            XmlProperty xp = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.phoneservices");

            XmlServicesObject services = (XmlServicesObject) xp.getParsedItem();
            // A null parsed config returns before clearCaches, so the previous lists stay in
            // place.
            if (services == null) return;
            // The lists are rebuilt from scratch, and earlier install failures are forgotten as
            // well.
            clearCaches();
            // External provisioning purges every installed suite and returns with all lists empty;
            // while the flag stays set, startService refuses all requests.
            if (services.getProvisioningType().equals("1")) {
                provisioningExternal = true;
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl.debug(this.getClass().getName(),"?",
                            "Provisioning Type == EXTERNAL, purging all installed midlets");
                try {
                    PathResolver.purgeAll();    // purge all installed midlets from flash
                } catch (IOException e) {
                    LogHolder.loggerImpl.logException(e);
                }
                return;
            } else {
                provisioningExternal = false;
            }
            /* it involves - determine  the difference in the
            * currently installed midlets and the ones
            * in config file
            */
            for (Iterator it = services.getServiceIter(); it.hasNext(); ) {
                XmlServiceObject service = (XmlServiceObject) it.next();
                // Only category "1" entries are treated as MIDlet services; all others are
                // ignored.
                if (service.getCategory().equals("1")) {
                    provisionedServices.add(service);
                    String serviceUrl = service.getUrl();
                    ServiceUrl url = ServiceUrl.parse(serviceUrl);
                    // Without braces, the else further down belongs to this instanceof test,
                    // because the inner if already has its own else. A URL that is not HTTP is
                    // therefore rejected with the invalid-URL warning.
                    if (url instanceof HttpUrl)
                        if (ServiceUtils.isAvailable()) {
                            midletServices.add(service);
                        } else {
                            if (LogHolder.isLoggable(LogLevel.WARN))
                                LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                                        "Device does not support Midlets, cannot configure:(" + serviceUrl + ")");
                            rejectedServices.add(service);
                        }
                    else {
                        if (LogHolder.isLoggable(LogLevel.WARN))
                            LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                                    "Invalid Url(" + serviceUrl + "(,specified for a MidletSuite");
                        rejectedServices.add(service);
                    }
                }
            }

            // notify the suite manager when there are no midlet services and no running midlets
            if (midletServices.size() == 0 && ErrorLogger.getMidletCount() == 0) {
                SuiteManager.getInstance().notifyEmpty();
            }

            // Must run after midletServices is complete. Example: with suite (A, V1) installed and
            // the config listing only (B, V2), A is closed or uninstalled, and then B is
            // installed.
            deleteUnprovisionedMidlets();
            // Installs run in config order, and each one reports progress back to this module
            // through reportStatus.
            for (int i = 0; i < midletServices.size(); i++) {
                installService((XmlServiceObject) midletServices.get(i));
            }

        } else if (p.getName().equals("device.settings.fullyregistered")) {
            // True resets the retry interval and interrupts the thread so that it retries at once,
            // then lets push connections in; false sets push connections back to deny.
            if (((BooleanProperty) p).getValue() == true) {
                if (LogHolder.isLoggable(LogLevel.NOTICE))
                    LogHolder.loggerImpl.notice(this.getClass().getName(), "?",
                            "FULLY_REGISTERED - Resetting retry installer interval");
                installerThread.resetInterval();
                installerThread.interrupt();
                PushRegistryManager.getInstance().setAcceptConnections(true);
            } else {
                //Setting the push registry mode back to deny.
                PushRegistryManager.getInstance().setAcceptConnections(false);
            }
        } else if (FeatureConfig.isUnsupported()
                && p.getName().equals("device.settings.security.vpn.mode")) {

                    // Enabling VPN uninstalls every installed suite whatever the config says;
                    // disabling it does nothing here.
                    if (((BooleanProperty) p).getValue())
                    {
                        if (LogHolder.isLoggable(LogLevel.DEBUG))
                            LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                                    "Vpn, PropertyChanged(): " + p.getName()
                                            + " User changed VPN mode to Enable, Remove previously installed MIDLets.");

                        SuiteDescriptor[] currentSuites = SuiteManager.getInstance().getSuites();

                        for (int i = 0; i < currentSuites.length; i++) {
                            boolean matchFound = false;
                            SuiteId currentSuiteId = new SuiteId(currentSuites[i]);
                            String mName = currentSuiteId.getAttribute("MIDlet-Name");
                            String mVendor = currentSuiteId.getAttribute("MIDlet-Vendor");
                            if (LogHolder.isLoggable(LogLevel.DEBUG))
                                LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Remove MIDLetsuite: " + mName);
                            SuiteManager.getInstance().uninstall(currentSuiteId.getDescriptor());

                        }
                    }
        }
        else {

            // The loop does not break; each device name appears once in the table, so at most one
            // mapping is applied.
            for (int i = 0; i < propertyMappings.length; i++) {
                if (p.getName().equals(propertyMappings[i][0])) {
                    setSystemProperty2(propertyMappings[i][1], p);
                }
            }
        }

    }

    /**
     * Empties all five service collections, errorMidlets included.
     */
    private void clearCaches() {
        provisionedServices.clear();
        midletServices.clear();
        rejectedServices.clear();
        installedServices.clear();
        errorMidlets.clear();
    }

    private boolean isProvisionedUrl(String strJadUrl) { // check if url to provision midlet is same as that in config
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return false;
        }
        XmlProperty xp = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject) xp.getParsedItem();
        if (services == null) return false;

        for (Iterator it = services.getServiceIter(); it.hasNext(); ) {
            XmlServiceObject service = (XmlServiceObject) it.next();
            if (service.getCategory().equals("1")) {
                try {
                    URL srvUrl = new URL(service.getUrl());  // urls in config
                    URL jadUrl = new URL(strJadUrl);  // url received from midlet
                    if (LogHolder.isLoggable(LogLevel.DEBUG))
                        LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                                "srvUrl: " + srvUrl.toString() + ", jadUrl: " + jadUrl.toString());
                    if (srvUrl.getProtocol().equals(jadUrl.getProtocol()) &&
                            (srvUrl.getPort() == jadUrl.getPort()) &&
                            (srvUrl.getHost().equals(jadUrl.getHost())) &&
                            (srvUrl.getPath().equals(jadUrl.getPath()))) {
                        return true;
                    }
                } catch (Exception e) {
                    LogHolder.loggerImpl.logException(e);
                }
            }
        }
        return false;
    }

    /**
     * Returns the first category "1" service whose config URL equals strJadUrl exactly, or equals
     * the URL that HttpUrl builds after adding the device's locale and hostname as "locale" and
     * "name" parameters. Returns null when there is no config or no match.
     */
    private XmlServiceObject findServiceByUrl(String strJadUrl) { // check if url to provision midlet is same as that in config

        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return null;
        }
        XmlProperty xp = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject) xp.getParsedItem();
        if (services == null) return null;
        Iterator svcIter = services.getServiceIter();

        //get device name and user locale
        String deviceName = ((StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.hostname")).getValue();
        String userLocaleName = ((StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.localization.userlocale.name")).getValue();

        while (svcIter.hasNext()) {
            XmlServiceObject service = (XmlServiceObject) svcIter.next();

            // construct a version of the URI with the user locale and device name added
            HttpUrl httpResponse = new HttpUrl(service.getUrl());

            // The parameters are added only when buildUrl yields a non-empty string.
            if (!httpResponse.buildUrl().equals("")) {
                httpResponse.addParam("locale", userLocaleName, false);
                httpResponse.addParam("name", deviceName, false);
            }
            if (service.getCategory().equals("1")) {
                if (service.getUrl().equals(strJadUrl) || httpResponse.buildUrl().equals(strJadUrl)) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * A suite counts as provisioned when a category "1" config service, or an entry in
     * errorMidlets, has the same MIDlet-Name and MIDlet-Vendor. The version is only logged.
     * Example: installed ("Dir", "V", "1.0") matches a config entry ("Dir", "V", "2.0").
     */
    private boolean isMidletProvisioned(SuiteId id) {
        // 1 check whether midlet configured in whole list
        // 2 check whether midlet currently installed on device in error list
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return false;
        }
        XmlProperty xp = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject) xp.getParsedItem();
        if (services == null) return false;

        Iterator iter = null;
        Iterator svcIter = services.getServiceIter();
        String currentMidletName = id.getAttribute("MIDlet-Name");
        String currentMidletVendor = id.getAttribute("MIDlet-Vendor");
        String currentMidletVersion = id.getAttribute("MIDlet-Version");

        // STEP 1: check whether midlet found in config file
        while (svcIter.hasNext()) {
            XmlServiceObject service = (XmlServiceObject) svcIter.next();
            if (service.getCategory().equals("1")) {
                String name = service.getName();
                String vendor = service.getVendor();
                if (currentMidletName.equals(name) && currentMidletVendor.equals(vendor)) {
                    if (LogHolder.isLoggable(LogLevel.DEBUG))
                        LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                                "Current MIDlet [" + currentMidletName + "," + currentMidletVendor + "," +
                                        currentMidletVersion + "] matched to a Services Object, is provisioned TRUE");
                    return true;
                }
            }
        }

        // STEP 2: check whether matches one in error list
        synchronized (errorMidlets) {
            if (!errorMidlets.isEmpty()) {
                iter = errorMidlets.iterator();
            }
            if (null != iter) {
                while (iter.hasNext()) {
                    XmlServiceObject service = (XmlServiceObject) iter.next();
                    if (service.getCategory().equals("1")) {
                        String name = service.getName();
                        String vendor = service.getVendor();
                        if (currentMidletName.equals(name) && currentMidletVendor.equals(vendor)) {
                            if (LogHolder.isLoggable(LogLevel.DEBUG))
                                LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                                        "Current MIDlet [" + currentMidletName + "," + currentMidletVendor + "," +
                                                currentMidletVersion + "] matched to an error MIDlet [" + name +
                                                "," + vendor + "," + service.getVersion() + "], is provisioned TRUE");
                            return true;
                        }
                    }
                }
            }
        }

        if (LogHolder.isLoggable(LogLevel.DEBUG))
            LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                    "Current MIDlet [" + currentMidletName + "," + currentMidletVendor + "," +
                            currentMidletVersion + "] did not match any MIDlet, is provisioned FALSE");
        return false;
    }



    /**
     * Deletes the record storage of every installed suite but leaves the suites installed.
     */
    private void clearRmsStorage() {
        SuiteDescriptor currentSuites[] = SuiteManager.getInstance().getSuites();

        for (int i = 0; i < currentSuites.length; i++) {
            SuiteId currentSuiteId = new SuiteId(currentSuites[i]);
            if (LogHolder.isLoggable(LogLevel.WARN))
                LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                        "InstallerModule::purgeRmsStorage--Removing suite storage");
            currentSuiteId.deleteStorage();
        }
    }


    /* builds a list of the midlet suites that are not in the new phone service config file.
     * Then uninstalls each of those suites for which closeMidlet returns false.
     */
    private void deleteUnprovisionedMidlets() {

        //iterate over the midlet suites currently installed
        SuiteDescriptor currentSuites[] = SuiteManager.getInstance().getSuites();
        // Sized for the case where no suite matches; only the first tempCount slots are used.
        SuiteDescriptor tempSuite[] = new SuiteDescriptor[currentSuites.length];
        int tempCount = 0;

        for (int i = 0; i < currentSuites.length; i++) {
            boolean matchFound = false;
            SuiteId currentSuiteId = new SuiteId(currentSuites[i]);
            //get the jad attributes
            String mName = currentSuiteId.getAttribute("MIDlet-Name");
            String mVendor = currentSuiteId.getAttribute("MIDlet-Vendor");

            // compare to each service in phone services config file
            for (int j = 0; j < midletServices.size(); j++) {
                String name;
                String vendor;
                XmlServiceObject service = (XmlServiceObject) midletServices.get(j);
                name = service.getName();
                vendor = service.getVendor();
                if (mName != null && mVendor != null &&
                        mName.equals(name) && mVendor.equals(vendor)) {
                    matchFound = true;
                    break;
                }
            }
            if (matchFound == false) {
                tempSuite[tempCount] = currentSuiteId.getDescriptor();
                tempCount++;
            }
        }
        for (int i = 0; i < tempCount; i++) {


			if(!ErrorLogger.closeMidlet(tempSuite[i])) {
                // closeMidlet returned false, so uninstall the suite here
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "Deleting Midlet: Name=" +
                            tempSuite[i].getName() + ",Vendor=" + tempSuite[i].getVendor() +
                            ",StoragePath=" + tempSuite[i].toString());
                SuiteManager.getInstance().uninstall(tempSuite[i]);
            }

        }
    }

    /**
     * Uses p.toString() as the value. A fixed suffix is appended to the model number, and
     * underscores in the language code become hyphens, e.g. "en_US" becomes "en-US". A null value
     * leaves the system property unchanged but is still logged.
     */
    private void setSystemProperty2(String key, Property p) {
        String value = p.toString();
        if (value != null) {
            if (p.getName().equals("device.settings.modelnumber")) {
                value += "/8.5.1";
            } else if (p.getName().equals("device.settings.config.localization.userlocale.languagecode")) {
                value = value.replace('_', '-');
            }
            System.setProperty(key, value);
        }
        if (LogHolder.isLoggable(LogLevel.DEBUG))
            LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                    " setSystemProperty() name=" + key + " value=" + value);


    }

    /**
     * When FeatureConfig.isUnsupported() is true and the VPN client reports encryption 1, the
     * service is skipped and only a debug line is logged. Otherwise the install is queued with
     * this module as listener, so status arrives in reportStatus.
     */
    @Override
    public void installService(XmlServiceObject service) {

        if (FeatureConfig.isUnsupported()){
            vpnClient = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
            if(vpnClient.getEncryption() == 1){
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                            "VPN Client Enabled. Do not install Midlet Suite.");
                return;
            }
        }

        ServiceUrl url = ServiceUrl.parse(service.getUrl());

        SuiteManager.getInstance().install(url, false, false, this, service);
    }

    /**
     * Applies the same VPN gate as installService, then refuses the request with status 8 and a
     * null service. Example: with loadid "xDEV", an unlisted URL is accepted unless
     * provisioningExternal is set.
     */
    @Override
    public void startService(HttpUrl url, MidletService client) {

        if (FeatureConfig.isUnsupported()){
            vpnClient = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
            if(vpnClient.getEncryption() == 1){
                if (LogHolder.isLoggable(LogLevel.DEBUG))
                    LogHolder.loggerImpl.debug(this.getClass().getName(), "?",
                            "VPN Client Enabled. Do not install Midlet Suite.");
                return;
            }
        }

        // only provisioned suites may be installed, unless this is a DEV load
        String loadID = ((StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.loadid")).getValue();

        // A refusal needs provisioningExternal, or all of the following:
        // microedition.configuration is set, the URL is not in the config, and the load id is null
        // or lacks the "DEV" ending. While that system property is unset, any URL passes unless
        // provisioning is external.
        if (((System.getProperty("microedition.configuration") != null &&
                !isProvisionedUrl(url.toString())) && (loadID == null || !loadID.endsWith("DEV"))) || provisioningExternal) {
            if (LogHolder.isLoggable(LogLevel.WARN))
                LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                        "InstallerModule::installMIDletSuite--(CANNOT install midletsuite(" +
                                url.toString() + ")" + ",since it is either not a provisoned midletsuite or load not DEV load" +
                                "))\n");
            client.reportStatus(8, null);
            return;
        }


        // A .jad URL is installed together with its matching config service, which may be null;
        // any other URL is parsed again and installed without one. In both cases the caller's
        // client receives the status reports.
        if (isJadUrl(url.getUrl())) {
            XmlServiceObject firstMidlet = findServiceByUrl(url.toString());

            SuiteManager.getInstance().install(url, false, false, client, firstMidlet);
        } else {

            ServiceUrl murl = ServiceUrl.parse(url.getUrl());
            SuiteManager.getInstance().install(murl, false, false, client);

        }

    }

    /**
     * With state true, a provisioned suite is kept and logged, and any other suite is uninstalled.
     * With state false, the suite is uninstalled without the provisioning check.
     */
    @Override
    public void setEnabled(SuiteId id, boolean state) {
        if (state) {
            if (isMidletProvisioned(id)) {
                if (LogHolder.isLoggable(LogLevel.WARN))
                    LogHolder.loggerImpl.warn(this.getClass().getName(), "?",
                            "InstallerModule::uninstallMIDletSuite--(CANNOT Uninstall MidletSuite(" +
                                    id.getName() + ")" + ",since it is a provisioned MidletSuite" +
                                    "))\n");
                return;
            }
        }
        SuiteManager.getInstance().uninstall(id.getDescriptor());
    }

    private boolean isJadUrl(String urlString) {
        boolean isJadFile = false;
        if (null != urlString) {
            if (LogHolder.isLoggable(LogLevel.DEBUG))
                LogHolder.loggerImpl.debug(this.getClass().getName(), "?", "URL: " + urlString);

            try {
                URL url = new URL(urlString);
                String path = url.getPath();
                if (path.endsWith("jad"))
                    isJadFile = true;
            } catch (MalformedURLException e) {
                LogHolder.loggerImpl.logException(e);
            }
        }
        return isJadFile;
    }

    /**
     * Delegates to SuiteManager; propertyChanged calls it before it reads each new phone-services
     * config.
     */
    private void cleanStaleMidlets() {
        if (LogHolder.isLoggable(LogLevel.DEBUG))
            LogHolder.loggerImpl.debug(this.getClass().getName(),"?",
                    "Checking the mdilet suite list to clean stale midlets from flash.");

        SuiteManager.getInstance().cleanStaleMidlets();
    }
}

/*
 * Security module that wraps the NativeSecurity library and exposes it as the CertificateService.
 * onPreload starts the native app, creates a queue proxy around a SecurityMessageSink that calls
 * back into this object, registers the module for that interface and publishes the device-auth
 * mode and secret-length properties. onLoad then registers a status queue proxy with the
 * NetworkRefresher, and onUnload releases all of this. Each service method forwards to the
 * matching native call, while statusMessage turns native status IDs into timestamped status lines.
 */
package cip.sec;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.system.InterfaceProvider;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

public final class Security extends SystemModule implements CertificateService, InterfaceProvider {
     /**
      * Set in onPreload and handed out by getInterface, so other modules reach this object through
      * the proxy rather than directly; onUnload removes it again as a SinkEndpoint.
      */
     CertificateService service;
     private QueueKey statusListener = new StatusListenerKey(this);
     /**
      * ctlSink and ctlService are set only in onLoad, and onUnload unregisters the sink from the
      * service, so it relies on onLoad having run first.
      */
     private QueueProxy ctlSink;
     private NetworkRefresher ctlService;
     private IPropertyListener modeListener;
     IntegerProperty secretProperty;

    public Security() {
        // Created in the constructor so that the same listener instance is attached in onPreload
        // and later removed in onUnload.
        modeListener = new ModeChangeListener(this);
    }

    private void logMessage(String msg) {
        if (SecurityLog.isLoggable(LogLevel.WARN))
            SecurityLog.logger.warn(this.getClass().getName(), "?", "Security: " + msg);
    }

    public boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            // The native init must return exactly 4; any other result fails preload and skips the
            // endpoint, the registration and both properties.
            if (NativeSecurity.initNativeSecurityApp() != 4) {
                logMessage("NativeSecurity.initNativeSecurityApp FAILED");
                result = false;
            } else {
                // Allocate the Security endpoint.
                service = (CertificateService)getQueueManager().createEndpoint(new SecurityMessageSink(this), FAMILY);
                // Publish the Security service, allowing other modules to see its interfaces.
                SystemManager.registerModuleClass(CertificateService.class, this);
                try {
                    // Queried on this object directly, not through the proxy; the mode property
                    // becomes true only when the native mode equals 2.
                    DeviceAuthStateObject authInfo = getAuthInfo();
                    //Get AUTHN mode and set mode property
                    BooleanProperty modeProperty = new BooleanProperty(authInfo.getMode() == 2);
                    //Get length of secret value and set secret property
                    secretProperty = new IntegerProperty(authInfo.getSecretLength());
                    // Publish the length of the authentication secret.
                    SystemManager.getPropertyManager().addProperty(secretProperty, "device.settings.devauth.secret", false);
                    // Publish the authentication mode.
                    SystemManager.getPropertyManager().addProperty(modeProperty, "device.settings.devauth.mode", false);
                    // Attached only after both properties are published, so a PropertyException
                    // from either addProperty leaves the listener unattached.
                    modeProperty.addListener(modeListener);
                    // Publish the CAPF setting and the hash of the installed trust list.
                    if (!SystemManager.getPropertyManager().propertyExists("device.settings.capf")) {
                        SystemManager.getPropertyManager().addProperty(new CapfProperty(), "device.settings.capf", true);
                    }
                    SystemManager.getPropertyManager().addProperty(new StringProperty(getCtlInfo().getHash()), "device.settings.security.ctlhash", false);
                    // Whether a trust list is installed (the call control checks it); there is no ITL here.
                    SystemManager.getPropertyManager().addProperty(new BooleanProperty(getCtlInfo().isConfigured()), "device.settings.security.ctlinstalled", false);
                    SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.settings.security.itlinstalled", false);
                } catch (PropertyException pe) {
                    logMessage(pe.toString());
                    // The proxy and module registration made above stay in place when preload
                    // fails here.
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean onLoad() {
        // Requires the NetworkRefresher module to be registered already; statusListener is wrapped
        // in a QueueTask, turned into a queue proxy, and that proxy is registered with the
        // refresher.
        ctlService = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
        ctlSink = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(statusListener), QueueKey.family);
        ctlService.subscribe(ctlSink);

        return super.onLoad();
    }

    /**
     * Teardown runs in order: endpoint, native app, refresher registration, then listener and
     * properties, with each property step in its own try so one failure is logged without stopping
     * the rest.
     */
    public void onUnload() {
        // Release the resources allocated on load.
        getQueueManager().releaseEndpoint((SinkEndpoint)service);
        NativeSecurity.disposeNativeSecurityApp();
        ctlService.unsubscribe(ctlSink);
        getQueueManager().releaseEndpoint((SinkEndpoint)ctlSink);
        try {
            SystemManager.getPropertyManager().removeListener(modeListener);
        } catch (PropertyException pe) {
            logMessage(pe.toString());
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.devauth.mode");
        } catch (PropertyException pe) {
            logMessage(pe.toString());
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.devauth.secret");
        } catch (PropertyException pe) {
            logMessage(pe.toString());
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.security.ctlhash");
            SystemManager.getPropertyManager().removeProperty("device.settings.security.ctlinstalled");
            SystemManager.getPropertyManager().removeProperty("device.settings.security.itlinstalled");
        } catch (PropertyException pe) {
            logMessage(pe.toString());
        }
        super.onUnload();
    }

    /**
     * Returns the proxy for CertificateService and null for any other class.
     */
    public SystemListener getInterface(Class c) {
        // Return the specific service interface associated with the security service.
        return c.equals(CertificateService.class) ? service : null;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Service interface
    ////////////////////////////////////////////////////////////////////////////////////

    public int updateCTL() {
        // Each service method below returns the native result code unchanged.
        return ctlChanged(NativeSecurity.updateCTL());
    }

    public int eraseCTL() {
        return ctlChanged(NativeSecurity.eraseCTL());
    }

    public int setSecureMode(int mode) {
        return NativeSecurity.setSecureMode(mode);
    }

    public int addSrstToCtl(String name, String ipAddr, String subjectName, byte[] certData, boolean flag) {
        // SRST entries are added with entity kind 1 and TFTP entries with kind 2, and the boolean
        // flag is passed as 1 or 0.
        return ctlChanged(NativeSecurity.addEntityToCtl(1, name, ipAddr, subjectName, certData, flag ? 1 : 0));
    }

    public int addTftpToCtl(String name, String ipAddr, String subjectName, byte[] certData, boolean flag) {
        return ctlChanged(NativeSecurity.addEntityToCtl(2, name, ipAddr, subjectName, certData, flag ? 1 : 0));
    }

    public int removeSrstEntities() {
        return ctlChanged(NativeSecurity.removeSrstEntities());
    }

    public int removeTftpEntities() {
        return ctlChanged(NativeSecurity.removeTftpEntities());
    }

    /**
     * Publishes the hash of the trust list after a change, so its views read it again.
     *
     * @return rc
     */
    private int ctlChanged(int rc) {
        if (SystemManager.getPropertyManager().propertyExists("device.settings.security.ctlhash")) {
            StringProperty hash = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash");
            hash.setValue(getCtlInfo().getHash());
            hash.commit();
            BooleanProperty installed = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
            installed.setValue(getCtlInfo().isConfigured());
            installed.commit();
        }
        return rc;
    }

    public int lookupCTL(int paramInt) {
        return NativeSecurity.lookupCTL(paramInt);
    }

    public int getLastCTLError() {
        return NativeSecurity.getLastCTLError();
    }

    public CtlInfoObject getCtlInfo() {
        return (CtlInfoObject) NativeSecurity.getCTLInfo();
    }

    public String getCertHash(int type) {
        return NativeSecurity.getCertHash(type);
    }

    public int secureFileOp(int paramInt, String fromPath, String toPath) {
        return NativeSecurity.secureFileOp(paramInt, fromPath, toPath);
    }

    public int setAuthMode(int type) {
        return NativeSecurity.setAuthMode(type);
    }

    public int setAuthSecret(String secret) {
        return NativeSecurity.setAuthSecret(secret);
    }

    public DeviceAuthStateObject getAuthInfo() {
        return (DeviceAuthStateObject) NativeSecurity.getAuthInfo();
    }

    public int verifyMIDlet(String name, byte[] data) {
        return NativeSecurity.verifyMIDlet(name, data);
    }
    public int setSecurityEMCCStatus(int status) {
        return NativeSecurity.setEMCCStatus(status);
    }

    /**
     * Fetches information about the given certificate from the native library.
     */
    public int getCertInfo(int cert)
    {
        return NativeSecurity.getCertInfo(cert);
    }

    public void statusMessage(int messageID)
    {
        // Looks up the status property on each call; IDs 0, 2, 3 and 4 append a timestamped line
        // that starts with phrase 907, and any other ID, such as 1, adds nothing.
        StatusProperty statusProperty = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        String statusAuthTypeText;
        switch (messageID) {
            case 0:
                statusAuthTypeText = Phrases.getPhrase(907) + ": " +
                        Phrases.getPhrase(773);
                statusProperty.addTimestampedValue(statusAuthTypeText);
                break;
            case 2:
                statusAuthTypeText = Phrases.getPhrase(907) + ": " +
                        Phrases.getPhrase(923);
                statusProperty.addTimestampedValue(statusAuthTypeText);
                break;
            case 3:
                // Only this case queries the native library again, appending the EAP name taken
                // from the current auth info.
                DeviceAuthStateObject authObj = getAuthInfo();
                statusAuthTypeText = Phrases.getPhrase(907) + ": " +
                        Phrases.getPhrase(1115) + " - " + authObj.getEapAuthentication();
                statusProperty.addTimestampedValue(statusAuthTypeText);
                break;
            case 4:
                statusAuthTypeText = Phrases.getPhrase(907) + ": " +
                        Phrases.getPhrase(724);
                statusProperty.addTimestampedValue(statusAuthTypeText);
                break;
        }
    }

    public static void statusMessageCallback(int messageID) {
        // Static entry point that resolves the interface of whichever module is registered for
        // CertificateService, which after onPreload is this module's proxy, and forwards the ID to
        // it.
        CertificateService service = (CertificateService) SystemManager.getModuleForClass(CertificateService.class).
                getInterface(CertificateService.class);
        service.statusMessage(messageID);
    }

    protected boolean usesSimpleQueue() {
        return false;
    }

}

/*
 * Base of the protocol handlers of the config session. The session downloads and parses the
 * configuration file and commits the settings every phone has; the handler turns the call-control
 * part into properties (applyConfig, setProtocolConfigProperties2), creates the defaults of its
 * protocol and starts the registration once everything is committed. It hears the changes of the
 * TFTP server addresses and of the host name through listener, on the config module's queue.
 */
package cip.cfg;

import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.xml.CallManagerSettings;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;

/**
 * Protocol-specific part of the configuration.
 */
abstract class ConfigHandler implements IPropertyListener {
    /**
     * How many call managers the handlers commit (callmanager1 to callmanager5).
     */
    static final int CALL_MANAGERS = 5;

    /** The property manager. */
    final PropertyManagerServices properties = SystemManager.getPropertyManager();
    /** Queue-side endpoint of this handler as an IPropertyListener. */
    final SinkEndpoint listener;
    /** The session that runs this handler; set by the session. */
    ConfigSessionBase config;
    /** Name of the device's configuration file on the TFTP server. */
    String configFileName;

    ConfigHandler(final QueueManager queueManager) {
        listener = queueManager.createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);
        configFileName = properties.getProperty("device.settings.network.hostname").toString() + ".cnf.xml";
    }

    /**
     * Creates the reset cause property that the deregistration alarm reports, if it is missing
     * (cause 463: none recorded). Handlers add their alarm property.
     */
    void ensureAlarmProperty() {
        if (!properties.propertyExists("device.status.lastresetcause2")) {
            properties.addProperty(new IntegerProperty(463), "device.status.lastresetcause2", true);
        }
    }

    /** @return the default port of the protocol's call managers */
    abstract int getDefaultPort();

    /**
     * Reports the result of the configuration download: 0 done, otherwise the TFTP error (2 no
     * answer, 4 failed, 7 file not found, 9 no server address, 10 file not usable).
     */
    protected abstract void reportTftpStatus(int code, String status);

    /** Tells the handler that a download started (1) or ended (0). */
    abstract void onTftpStateChanged(int state);

    /** Commits the end of a configuration: the values the call control waits for. */
    abstract void finishCommit();

    abstract boolean isRegisterSkipped();

    /**
     * Commits the call-control settings of a configuration.
     *
     * @return true if a call manager changed
     */
    abstract boolean setProtocolConfigProperties2(XmlConfigObject o);

    /** Restores the lines of the home configuration (after extension mobility). */
    abstract void resetSipLineProperties();

    /** Creates the properties of the protocol with their defaults. */
    abstract void createDefaultProperties(boolean setReadOnly);

    /** Starts the registration with the configured call managers. */
    abstract void startRegistration();

    /** Forgets the state of the configuration in progress. */
    abstract void clearState();

    abstract void onStatusChanged(int statusCode, String status);

    /** Applies a default configuration (no file for this device). */
    abstract boolean applyDefaultConfig(XmlDefaultConfigObject o);

    abstract void applyCallManagerDefaults(XmlDefaultConfigObject o, XmlDefaultConfigParmObject applyObject);

    /** Copies the call-control part of a parsed configuration into o. */
    abstract void applyConfig(XmlConfigObject o, XmlConfigParmObject applyObject);

    /**
     * Instead of registering, fetches the configuration from the temporary TFTP server of the
     * visited cluster (extension mobility across clusters).
     */
    void handleEmccUpdate() {
        config.updateFromTempServer();
    }

    /**
     * Orders the call managers by priority (lowest first, as received for equal priorities) and
     * returns exactly CALL_MANAGERS entries; missing entries are empty, on the default port.
     */
    CallManagerSettings[] prepareCallManagers(final CallManagerSettings[] member) {
        final CallManagerSettings[] cm = new CallManagerSettings[CALL_MANAGERS];
        final CallManagerSettings[] sorted = new CallManagerSettings[member == null ? 0 : member.length];
        int n = 0;
        for (int i = 0; i < sorted.length; i++) {
            int j = n++;
            while (j > 0 && sorted[j - 1].priority > member[i].priority) {
                sorted[j] = sorted[j - 1];
                j--;
            }
            sorted[j] = member[i];
        }
        for (int i = 0; i < CALL_MANAGERS; i++) {
            cm[i] = i < n && sorted[i].name != null ? sorted[i]
                    : new CallManagerSettings(-1, getDefaultPort(), getDefaultPort(), "", "");
        }
        return cm;
    }

    @Override
    public void propertyAdded(final Property property) {
    }

    @Override
    public void propertyRemoved(final Property property) {
    }
}

/*
 * Handler of a phone whose call control takes its settings from the call managers themselves
 * (SCCP): the configuration gives it only the call managers, which it commits as
 * device.settings.config.callmanager.callmanager<n>.name/.address/.port. When everything is
 * committed it raises device.settings.config.callmanager.changed for the call control.
 */
package cip.cfg;

import cip.io.DnsResolver;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sccp.SccpEnhancedAlarmInfo;
import cip.setg.StatusProperty;
import cip.system.QueueManager;
import cip.xml.CallManagerSettings;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;

import java.util.Iterator;

/**
 * The handler used when the call control is not SIP.
 */
final class DefaultConfigHandler extends ConfigHandler {

    private static final String CM = "device.settings.config.callmanager.callmanager";

    DefaultConfigHandler(final QueueManager queueManager) {
        super(queueManager);
    }

    @Override
    void ensureAlarmProperty() {
        super.ensureAlarmProperty();
        if (!properties.propertyExists("device.deregistration.alarm.info.0")) {
            properties.addProperty(new SccpEnhancedAlarmInfo(), "device.deregistration.alarm.info.0", true);
        }
    }

    @Override
    int getDefaultPort() {
        return 2000;
    }

    /**
     * Posts a failed download in the status messages: "Configuration file not found" for a
     * missing file, "Download failed" otherwise.
     */
    @Override
    protected void reportTftpStatus(final int code, final String status) {
        if (code != 0) {
            ((StatusProperty) properties.getProperty("device.settings.status.messages")).addTimestampedValue(
                    Phrases.getPhrase(code == 7 ? 403 : 469) + " : " + status);
        }
    }

    @Override
    void onTftpStateChanged(final int state) {
        if (LogHelper.isEnabled(LogLevel.INFO)) {
            LogHelper.logger.info(getClass().getName(), "onTftpStateChanged", "TFTP " + (state == 1 ? "busy" : "idle"));
        }
    }

    @Override
    public void propertyChanged(final Property property) {
        if (property.getName().equals("device.settings.network.hostname")) {
            configFileName = property.toString() + ".cnf.xml";
        }
    }

    @Override
    void finishCommit() {
        config.update(config.getCurrent());
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, false);
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true);
    }

    @Override
    boolean isRegisterSkipped() {
        return false;
    }

    @Override
    boolean setProtocolConfigProperties2(final XmlConfigObject o) {
        return commitCallManagers(o.callManagers);
    }

    /**
     * Commits the call managers in priority order; returns true if a name, port or address
     * changed.
     */
    private boolean commitCallManagers(final CallManagerSettings[] member) {
        final CallManagerSettings[] cm = prepareCallManagers(member);
        boolean changed = false;
        for (int i = 0; i < cm.length; i++) {
            final String address = cm[i].name.length() > 0 ? DnsResolver.resolve(cm[i].name, false) : "";
            changed |= PropertyHelper.commitStringProperty(CM + (i + 1) + ".name", cm[i].name);
            changed |= PropertyHelper.commitIntegerProperty(CM + (i + 1) + ".port", cm[i].sipPort);
            changed |= PropertyHelper.commitStringProperty(CM + (i + 1) + ".address", address);
        }
        return changed;
    }

    /**
     * No lines are configured here; the call managers send them.
     */
    @Override
    void resetSipLineProperties() {
        clearState();
    }

    @Override
    void createDefaultProperties(final boolean setReadOnly) {
        for (int i = 1; i <= CALL_MANAGERS; i++) {
            PropertyHelper.createStringProperty(CM + i + ".name", "", setReadOnly);
            PropertyHelper.createIntegerProperty(CM + i + ".port", getDefaultPort(), setReadOnly);
            PropertyHelper.createStringProperty(CM + i + ".address", "", setReadOnly);
        }
    }

    @Override
    void startRegistration() {
        finishCommit();
    }

    /**
     * Lowers the changed flag, so the next commit signals the call control again.
     */
    @Override
    void clearState() {
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);
    }

    @Override
    void onStatusChanged(final int statusCode, final String status) {
        reportTftpStatus(statusCode, status);
    }

    @Override
    boolean applyDefaultConfig(final XmlDefaultConfigObject o) {
        return commitCallManagers(o.callManagers);
    }

    @Override
    void applyCallManagerDefaults(final XmlDefaultConfigObject o, final XmlDefaultConfigParmObject applyObject) {
        final XmlCallManagerGroupObject group = applyObject.getCallMgrGrp();
        if (group != null) {
            addCallManagers(o, group);
        }
    }

    @Override
    void applyConfig(final XmlConfigObject o, final XmlConfigParmObject applyObject) {
        final XmlDevicePoolObject pool = applyObject.getDevicePool();
        if (pool != null && pool.getCallMgrGrp() != null) {
            addCallManagers(o, pool.getCallMgrGrp());
        }
    }

    private void addCallManagers(final XmlConfigObject o, final XmlCallManagerGroupObject group) {
        final Iterator members = group.getMemberObj().getMemberIter();
        while (members.hasNext()) {
            final XmlMemberObject member = (XmlMemberObject) members.next();
            final XmlCallManagersObject callManager = member.getCallMgrs();
            o.setCallAgentInfo(member.getPriority(), callManager.getPort().getEthernetPort(), 0,
                    callManager.getProcessNodeName(), "");
        }
    }
}

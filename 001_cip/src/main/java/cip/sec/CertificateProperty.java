/*
 * A certificate of the phone as the security settings show it: the manufacturer-installed one
 * (MIC, property ...micinstalled) or the locally significant one (LSC, ...lscinstalled), by the
 * name the property is given. Its value is the certificate's state from the security layer
 * (0 installed). For the LSC it runs the operation with the CAPF: generate (or an authentication
 * string entered as the certificate name) starts it, and a timer on the queue manager given to
 * the property polls the outcome through LscTimerListener.
 */
package cip.sec;

import cip.localization.Phrases;
import cip.props.Property;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CertificateProperty extends Property {
    /** 0 MIC, 1 LSC: the certificate index of the security layer. */
    private int cert;
    /** State of the CAPF operation: 0 ended without action, 1 certificate updated, 2 failed, 3 running. */
    int state;
    /** What the running operation does: 0 nothing, 1 install, 3 delete, 4 troubleshoot. */
    int pendingAction;
    private String certName = "";
    private QueueHandle timerHandle;
    private Timer2 timer;

    public CertificateProperty() {
        super(new Integer(-1));
    }

    protected void initialize() {
        cert = getName() != null && getName().endsWith("lscinstalled") ? 1 : 0;
        update();
    }

    /** Reads the certificate's state (0 installed) from the security layer. */
    private void update() {
        setPersistentValue(new Integer(NativeSecurity.getCertInfo(cert)));
    }

    /** @return true if the certificate is installed */
    public boolean isInstalled() {
        return ((Integer) getPersistentValue()).intValue() == 0;
    }

    /** @return the CAPF authentication mode the configuration gives (2: by null string) */
    public int getCertType() {
        return Property.propertyExists("device.settings.capf")
                ? ((CapfProperty) Property.getProperty("device.settings.capf")).getValue() : 0;
    }

    public String getCertificateName() {
        return certName;
    }

    /** Takes the authentication string and starts getting the certificate with it. */
    public void setCertificateName(String name) {
        certName = name != null ? name : "";
        setPropertyChanged();
        generate();
    }

    /** Starts getting (installing) the certificate from the CAPF. */
    public void generate() {
        pendingAction = 1;
        NativeSecurity.startCapf(cert, getCertType(), certName);
        if (Property.propertyExists("device.settings.capf")) {
            ((CapfProperty) Property.getProperty("device.settings.capf")).start();
        }
        if (getQueueManager() != null) {
            if (timer == null) {
                timerHandle = (QueueHandle) getQueueManager().createEndpoint(new ManagerListener(new LscTimerListener(this)), TimerListener.family);
                timer = new Timer2(timerHandle, "LSC");
            }
            timer.restart(1000L, 0);
        }
    }

    /** Reads the state of the CAPF operation and of the certificate. */
    void refreshState() {
        state = NativeSecurity.getCapfState(cert);
        update();
    }

    /** The operation has ended: nothing is pending any more. */
    void clearPending() {
        certName = "";
    }

    static void setPendingAction(CertificateProperty property, int action) {
        property.pendingAction = action;
    }

    String getStatusText() {
        switch (state) {
            case 0:
                return "No action";
            case 1:
                return "Certificate installed";
            case 2:
                return "Operation failed";
            default:
                return "Pending";
        }
    }

    public String toString() {
        return isInstalled() ? "Installed" : Phrases.getPhrase(758);
    }

    /** The state lives in the security layer; nothing is stored. */
    public void readAttributes(DataInput in) throws IOException {
    }

    public void writeAttributes(DataOutput out) throws IOException {
    }

    public int getClassVersion() {
        return 1;
    }

    protected void release() {
        if (timer != null) {
            timer.cancel();
            getQueueManager().releaseEndpoint(timerHandle);
        }
        super.release();
    }
}

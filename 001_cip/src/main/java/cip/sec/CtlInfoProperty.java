/*
 * The trust list as the settings show it. It is read from the security service when the
 * property is set up and again whenever the trust list hash property it listens to changes; each
 * read notifies the listeners of this property.
 */
package cip.sec;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CtlInfoProperty extends Property implements IPropertyListener {

    public CtlInfoProperty() {
        super(new CtlInfoObject(""));
    }

    private CtlInfoObject info() {
        return (CtlInfoObject) getPersistentValue();
    }

    /**
     * Reads the trust list from the security module, if it is loaded. The module is called
     * directly, not through its queue: the hash change that triggers this runs on that queue.
     */
    public void refresh() {
        if (SystemManager.getModuleForClass(CertificateService.class) instanceof CertificateService) {
            CtlInfoObject info = ((CertificateService) SystemManager.getModuleForClass(CertificateService.class)).getCtlInfo();
            if (info != null) {
                setPersistentValue(info);
            }
        }
    }

    protected void initialize() {
        refresh();
    }

    public boolean isConfigured() {
        return info().isConfigured();
    }

    /** @return the hash of the installed trust list */
    public String getInfoText() {
        return info().getHash();
    }

    public int getEntryCount() {
        return info().getEntryCount();
    }

    /** @return the role of entry i (0 SAST, 1 CCM, 2 CCM and TFTP, 3 TFTP, 4 CAPF, 7 SRST, 21 TVS) */
    public int getEntryType(int i) {
        return info().getEntry(i).getRole().getRoleId();
    }

    /** @return the role name of entry i */
    public String getEntryName(int i) {
        return info().getEntry(i).getRoleName();
    }

    /** @return the subject name of entry i's certificate */
    public String getEntryTitle(int i) {
        return info().getEntry(i).getSubjectName();
    }

    /** @return true if entry i has its certificate */
    public boolean isEntryEnabled(int i) {
        return info().getEntry(i).hasCertificate();
    }

    public String toString() {
        return getInfoText();
    }

    /** The trust list hash changed: read the list again. */
    public void propertyChanged(Property property) {
        refresh();
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /** The trust list lives in the security layer; nothing is stored. */
    public void readAttributes(DataInput in) throws IOException {
    }

    public void writeAttributes(DataOutput out) throws IOException {
    }

    public int getClassVersion() {
        return 1;
    }
}

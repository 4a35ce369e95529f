/*
 * Snapshot of the installed trust list (CTL) as the native security layer reports it: its hash
 * and one entry per certificate, each with its role, subject name and whether the certificate is
 * present. An empty hash means no trust list is installed.
 */
package cip.sec;

import java.util.Vector;

public final class CtlInfoObject {
    private final String hash;
    private final Vector entries = new Vector();

    public CtlInfoObject(String hash) {
        this.hash = hash != null ? hash : "";
    }

    /** Adds an entry; the native layer builds the snapshot with it. */
    void addEntry(int role, String subjectName, boolean hasCert) {
        entries.addElement(new CertificateRoleInfo(this, role, subjectName, hasCert));
    }

    public boolean isConfigured() {
        return hash.length() > 0;
    }

    public String getHash() {
        return hash;
    }

    public int getEntryCount() {
        return entries.size();
    }

    CertificateRoleInfo getEntry(int i) {
        return (CertificateRoleInfo) entries.elementAt(i);
    }
}

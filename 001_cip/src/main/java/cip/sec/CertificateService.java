/*
 * Service contract that Security implements and that other modules obtain through getInterface;
 * SecurityMessageSink calls these methods by message ID. Most methods return an integer code taken
 * unchanged from the native library.
 */
package cip.sec;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
* Service interface of the security module, served by the NativeSecurity library and reachable
* through SecurityMessageSink.
*/
public interface CertificateService extends SystemListener {

    /** Message family of the security service. */
    public static final MessageFamily FAMILY = new SecurityFamily();

    /**
     * Returns nothing, and the message sink sets no reply for it.
     */
    public void statusMessage(int messageID);

	public int setAuthSecret(String secret);

	public int setAuthMode(int paramInt);

	public DeviceAuthStateObject getAuthInfo();

    public CtlInfoObject getCtlInfo();

    public String getCertHash(int cert);

    public int secureFileOp(int paramInt, String fromPath, String toPath);

    public int lookupCTL(int paramInt);

    public int getLastCTLError();

    public int updateCTL();

    public int eraseCTL();

    public int setSecureMode(int paramInt);

    /**
     * Security names the second string ipAddr and the third subjectName; SrstCertificateProperty
     * passes null for the address and a flash path for the subject.
     */
    public int addSrstToCtl(String certName, String paramString, String certType, byte[] certData, boolean preferred);

    public int addTftpToCtl(String certName, String paramString, String certType, byte[] certData, boolean preferred);

    public int removeSrstEntities();

    public int removeTftpEntities();

    public int verifyMIDlet(String paramString, byte[] paramArrayOfType);

    public int setSecurityEMCCStatus(int paramInt);

    public int getCertInfo(int paramInt);
}

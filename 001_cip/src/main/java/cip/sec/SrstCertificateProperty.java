/*
 * Property holding one SRST certificate: server name, preferred flag and raw bytes. setCertificate
 * only stores the values and marks the property changed; the certificate is installed into the CTL
 * each time the property is read from or written to a stream, and the installed field keeps
 * whether that last install returned 0. Installing goes through the CertificateService in system
 * state 3 and straight to NativeSecurity otherwise.
 */
package cip.sec;

import cip.io.FlashPaths;
import cip.props.Property;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* Defines an SRST_CERT property that is responsible for managing a single certificate and installing it
* into the CTL of the security library.
*/
public class SrstCertificateProperty extends Property
{

    /** The string representing the type of certificate (SRST) stored by this property. */
    private final String SRST_CERT_TYPE = "SRSTCERT";

    /** Binary representation of the certificate. */
    private byte[] certData = new byte[0];

    /** The name of the SRST server for this certificate. */
    private String certName;

    /** Indicates if the SRST certificate is the preferred certificate. */
    private boolean isPreferred;

    /** Whether the last installation of the certificate succeeded. */
    private boolean installed;

    /**
     * Instantiates an SRST_CERT property and clears the certificate.
     */
    public SrstCertificateProperty() {
        // Construct a blank certificate.
        setCertificate("", new byte[0], false);
    }

    /**
     * Updates the SRST certificate.  This does not check the certificate; it is installed
     * when the property is read or written.
     *
     * @param name     The name of the SRST server.
     * @param data     The SRST certificate binary data.
     * @param preferred Indicates if this is the preferred SRST server (if there are multiple).
     */
    public void setCertificate(String name, byte[] data, boolean preferred) {
        // Keeps the caller's array reference, so later changes to that array show up in what is
        // installed and written.
        certData = data;
        certName = name;
        isPreferred = preferred;
        setPropertyChanged();
    }

    /**
     * Retrieves the file path to the certificate of this type.
     *
     * @return The file path to the certificate of this type.
     */
    public String getCertType() {
        // installCert passes this path as the subject-name argument of the CTL entry.
        return FlashPaths.getPath(SRST_CERT_TYPE);
    }

    private boolean installCert(String certName, byte[] certData, boolean preferred){
        int error;
        if(SystemManager.getSystemState() == 3) {
            error = ((CertificateService)SystemManager.getModuleForClass(cip.sec.CertificateService.class)
                    .getInterface(cip.sec.CertificateService.class)).addSrstToCtl(certName, null, getCertType(), certData, preferred);
        } else {
            // Uses the same entity kind 1 and 1-or-0 flag as Security.addSrstToCtl; no IP address
            // is given on either path.
            error = NativeSecurity.addEntityToCtl(1, certName, null, getCertType(), certData, preferred ? 1 : 0);
        }
        // Only a result of 0 counts as installed.
        return error == 0;
    }

    /**
     * Reads property attributes from a data stream.
     *
     * @param in The data stream.
     * @throws IOException if an IO exception occurs.
     * @see Property#readAttributes DataInput
     */
    public void readAttributes(DataInput in) throws IOException {
        // Field order must match writeAttributes: UTF name, boolean, int length, then that many
        // bytes; readFully throws EOFException if the stream ends early, and a negative length
        // throws NegativeArraySizeException.
        certName = in.readUTF();
        isPreferred = in.readBoolean();
        int length = in.readInt();
        certData = new byte[length];
        in.readFully(certData, 0, length);

        // Install the certificate and record whether it succeeded.
        installed = installCert(certName, certData, isPreferred);
    }

    /**
     * Writes property attributes to a data stream.
     *
     * @param out The data stream.
     * @throws IOException if an IO exception occurs.
     * @see Property#writeAttributes DataOutput
     */
    public void writeAttributes(DataOutput out) throws IOException {
        // Install the certificate in the native library before it is written out.
        installed = installCert(certName, certData, isPreferred);

        // Installation happens before writing, and its outcome does not stop the write.
        out.writeUTF(certName);
        out.writeBoolean(isPreferred);
        out.writeInt(certData.length);
        out.write(certData);
    }

    public int getClassVersion() {
        return 6;
    }

    /**
     * @return true if the certificate was installed in the trust list, so the SRST connection
     *         can be secure
     */
    public boolean isSecure() {
        return installed;
    }

}

/*
 * Client side of CertificateService: each call becomes a message of the security family with the
 * ID that SecurityMessageSink.dispatch switches on. statusMessage is sent one-way; every other
 * call sends a SecurityReply and waits for the answer. Byte arrays travel wrapped in a
 * ByteArrayProperty, as the sink expects.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

final class SecurityEndpoint extends SinkEndpoint implements CertificateService {

    SecurityEndpoint(MessageSink sink) {
        super(sink);
    }

    /**
     * Creates a new SecurityReply for each call, so every caller waits on its own answer; it is
     * sunk first and then returned so the caller can block on its result.
     */
    private SecurityReply send(int id, Object p1, Object p2, Object p3, Object p4, Object p5) {
        SecurityReply reply = new SecurityReply(FAMILY, this, (short) id, p1, p2, p3, p4, p5);
        getSink().sinkMessage(reply);
        return reply;
    }

    /**
     * The int answer comes from SecurityReply.getIntResult, which gives -1 when no answer arrived
     * or the wait failed, so -1 also means no answer.
     */
    private int call(int id, Object p1, Object p2, Object p3, Object p4, Object p5) {
        return send(id, p1, p2, p3, p4, p5).getIntResult();
    }

    /**
     * Boxes one int as the first parameter and leaves the other four null; for example,
     * setAuthMode(2) sends ID 3 carrying Integer 2.
     */
    private int call(int id, int arg) {
        return call(id, new Integer(arg), null, null, null, null);
    }

    /**
     * Uses a plain ParameterizedMessage rather than a SecurityReply, so the caller gets no result
     * back.
     */
    public void statusMessage(int messageID) {
        getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short) 1, new Integer(messageID)));
    }

    public int setAuthSecret(String secret) {
        return call(2, secret, null, null, null, null);
    }

    public int setAuthMode(int mode) {
        return call(3, mode);
    }

    public DeviceAuthStateObject getAuthInfo() {
        // Object answers come from getResult, which yields null when none arrives; the cast passes
        // that null through to the caller.
        return (DeviceAuthStateObject) send(4, null, null, null, null, null).getResult();
    }

    public String getCertHash(int cert) {
        return (String) send(5, new Integer(cert), null, null, null, null).getResult();
    }

    public int secureFileOp(int op, String fromPath, String toPath) {
        return call(6, new Integer(op), fromPath, toPath, null, null);
    }

    public int lookupCTL(int kind) {
        return call(7, kind);
    }

    public int getLastCTLError() {
        return call(8, null, null, null, null, null);
    }

    public int updateCTL() {
        return call(9, null, null, null, null, null);
    }

    public int eraseCTL() {
        // The IDs jump from 9 to 16 here. Each ID must match the case the sink handles for that
        // operation, so changing an ID in this class alone would route the call to a different
        // operation.
        return call(16, null, null, null, null, null);
    }

    public int setSecureMode(int mode) {
        return call(17, mode);
    }

    public int addSrstToCtl(String name, String ipAddr, String subjectName, byte[] certData, boolean preferred) {
        // Fills all five slots in the order name, address, subject name, certificate bytes,
        // preferred flag; the certificate is wrapped in a ByteArrayProperty and the flag is boxed
        // as a Boolean.
        return call(18, name, ipAddr, subjectName, new ByteArrayProperty(certData), new Boolean(preferred));
    }

    public int addTftpToCtl(String name, String ipAddr, String subjectName, byte[] certData, boolean preferred) {
        return call(19, name, ipAddr, subjectName, new ByteArrayProperty(certData), new Boolean(preferred));
    }

    public int removeSrstEntities() {
        return call(20, null, null, null, null, null);
    }

    public int removeTftpEntities() {
        return call(21, null, null, null, null, null);
    }

    public CtlInfoObject getCtlInfo() {
        return (CtlInfoObject) send(22, null, null, null, null, null).getResult();
    }

    public int verifyMIDlet(String name, byte[] data) {
        return call(23, name, new ByteArrayProperty(data), null, null, null);
    }

    public int setSecurityEMCCStatus(int status) {
        return call(24, status);
    }

    public int getCertInfo(int cert) {
        return call(25, cert);
    }
}

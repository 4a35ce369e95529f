/*
 * Whether a media stream is sent in the clear or encrypted (SRTP); encryptionValue is the value
 * the call manager and the media engine use for it.
 */
package cip.mmgr;

public final class StreamingEncryptionTypes {
    public final int encryptionValue;

    private StreamingEncryptionTypes(int encryptionValue) {
        this.encryptionValue = encryptionValue;
    }

    public static final StreamingEncryptionTypes NON_ENCRYPTED_MEDIA = new StreamingEncryptionTypes(0);
    public static final StreamingEncryptionTypes ENCRYPTED_MEDIA = new StreamingEncryptionTypes(1);
}

/*
 * Opens an incoming media stream from a version-dependent layout and reports the outcome on the
 * primary connection. readFields reads a fixed head. From reader version 5 it adds the stream
 * handle, encryption flag and key and salt material; from 7, crypto and mixing flags; from 10,
 * extra flags; and from 12, mixing mode and party. Fields absent in older versions keep their
 * initial values. execute resolves a stream type, calls openIngress with or without the encryption
 * value depending on the state, and for version 12 or later reports the result with the local
 * address that matches the media address type.
 */
package cip.sccp;

import cip.callagent.MediaKeyEvent;
import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.StreamingEncryptionTypes;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenIngressMessage extends BaseMediaMessage {

    private int callId;
    private int streamId;
    private StreamHandle mediaAddress;
    private int port;
    private int sessionId;
    private int payloadType;
    private int packetTime;
    private short frameSize;
    private short frameSizeAlt;
    private boolean rtcpEnabled;
    private short codecFlags;
    private int bitRate;

    private int dynamicPayload;

    private short compressionFlag;
    private short compressionType;

    private int encryption = 0;
    private byte[] keyMaterial = new byte[0];
    private byte[] saltMaterial = new byte[0];

    private int rolloverCount;
    private int sequenceStart;
    private int mixingFlags = 0;
    private int cryptoSuite;
    private int cryptoKeyId;

    /**
     * These defaults apply below version 12, the first version that carries mixing mode and party.
     */
    private MixingMode mixingMode = MixingMode.MIXING_MIX;
    private MixingParty mixingParty = MixingParty.MIXING_PARTY_BOTH;

    private int protocolVersion;

    private int extraFlags;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        mediaAddress = readAddress(reader);
        port = reader.readInt();
        sessionId = reader.readInt();
        payloadType = reader.readInt();
        packetTime = reader.readInt();
        rtcpEnabled = reader.readBoolean();
        codecFlags = reader.readShort();
        // For payload types 86 and 89 the bit rate is not in the head; it arrives later as a byte,
        // and only from version 5.
        if (payloadType == 86 || payloadType == 89) {
            //following field is not required
        }
        else {
            bitRate = reader.readInt();
        }

        // Kept for execute, which sends result reports only for 12 or later.
        protocolVersion = reader.getVersion();

        if (reader.getVersion() >= 5) {
            // This short is read and dropped so that the following fields line up.
            reader.readShort();
            if (payloadType == 86 || payloadType == 89) {
                bitRate = reader.readByte();
                dynamicPayload = reader.readByte();
                compressionFlag = (short) reader.readByte();
                compressionType = (short) reader.readByte();
            }

            String msgStr = " In SMT Bit Rate is " + bitRate +
                    " Dynamic Payload " + dynamicPayload + " Compression Type is " + payloadType;
            Logger.info(getClass().getName(), msgStr);

            this.streamHandle = reader.readStreamHandle();
            encryption = reader.readInt();
            // Normalised to one of two values: 0 maps to the non-encrypted value, and any other
            // int maps to the encrypted one.
            if (encryption == 0) {
                encryption = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;
            }
            else {
                encryption = StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue;
            }
            // frameSize and frameSizeAlt give the used lengths of the two 16-byte blocks read
            // next, which are copied into key and salt.
            frameSize = reader.readShort();
            frameSizeAlt = reader.readShort();

            byte[] temp = reader.readBytes(16);
            byte[] temp1 = reader.readBytes(16);

            // Each block is 16 bytes, so both lengths must lie in 0 to 16. Lengths 16 and 14 keep
            // 16 key bytes and 14 salt bytes, while 20 or -1 aborts parsing with an IOException.
            if (frameSize < 0 || frameSize > temp.length
                    || frameSizeAlt < 0 || frameSizeAlt > temp1.length) {
                throw new IOException("Invalid key material length: " +
                        frameSize + "/" + frameSizeAlt);
            }

            keyMaterial = new byte[frameSize];
            System.arraycopy(temp, 0, keyMaterial, 0, frameSize);

            saltMaterial = new byte[frameSizeAlt];
            System.arraycopy(temp1, 0, saltMaterial, 0, frameSizeAlt);

            if (reader.getVersion() >= 7) {
                cryptoSuite = reader.readInt();
                cryptoKeyId = reader.readInt();
                rolloverCount = reader.readInt();
                sequenceStart = reader.readInt();
                mixingFlags = reader.readInt();
            }
            if (reader.getVersion() >= 10) {
                extraFlags = reader.readInt();
                if (reader.getVersion() >= 12) {
                    mixingMode = toMixingMode(reader.readInt());
                    mixingParty = toMixingParty(reader.readInt());
                }
        	}
		}
    }

    /**
     * Address type 0 selects the default local address and any other type the alternate one. That
     * address is used only in the version 12 reports.
     */
    @Override
    void execute() {

        // pick the local address that matches the media address type
        StreamHandle handle =
                mediaAddress.getAddressType() == 0 ? Logger.network.getDefaultAddress() : Logger.network.getAlternateAddress();

        int streamType = resolveStreamType(payloadType, bitRate, dynamicPayload);

        if (streamType != 0) {

            try {
                // Only in state 3 is the parsed encryption value passed on; otherwise 0 is passed,
                // even though key material was read.
                if (getState() == 3) {
                    int accessId[] = getMediaHandler().openIngress(callId, streamId,
                            this.streamHandle, mediaAddress, (short) port,
                            streamType, sessionId, rtcpEnabled, packetTime,
                            encryption, frameSize, frameSizeAlt, keyMaterial,
                            saltMaterial, mixingFlags, mixingMode, mixingParty);

                    if (protocolVersion >= 12) {
                        // accessId[1], narrowed to a short, is reported together with status 0.
                        getPrimaryConnection().reportIngressOpened(callId, streamId,
                                this.streamHandle.getId(), (short)
                                accessId[1], 0,
                                handle);
                    }

                    // The key event is sent only to peers below protocol 11, and only for
                    // encrypted media.
                    if ((getPrimaryConnection().getProtocolVersion() < 11) &&
                            (encryption != StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.
                            encryptionValue)) {
                        getKeyEventHandler().onKeyEvent(this.streamHandle, MediaKeyEvent.INGRESS_OPENED);
                    }
                } else {
                    int accessId[] = getMediaHandler().openIngress(callId, streamId,
                            this.streamHandle, mediaAddress, (short) port,
                            streamType, sessionId, rtcpEnabled, packetTime,
                            0, frameSize, frameSizeAlt, keyMaterial,
                            saltMaterial, mixingFlags, mixingMode, mixingParty);

                    if (protocolVersion >= 12) {
                        getPrimaryConnection().reportIngressOpened(callId, streamId,
                                this.streamHandle.getId(), (short)
                                accessId[1], 0,
                                handle);
                    }

                }
            } catch (MediaManagerException e) {
                if (protocolVersion >= 12) {
                    // On a media failure the report carries 0 in place of the access value, with
                    // the mapped error code as its status.
                    getPrimaryConnection().reportIngressOpened(callId, streamId,
                            this.streamHandle.getId(), (short) 0,
                            toStatusCode(e.getErrorCode()), handle);
                }
                Logger.error(getClass().getName(), e.toString());
            } catch (WaitFailedException e) {
                // A wait failure sends no report, even for version 12 or later.
                Logger.error(getClass().getName(),
                        " openIngressChannel" +
                        e.toString());
            }
        }
    }

}

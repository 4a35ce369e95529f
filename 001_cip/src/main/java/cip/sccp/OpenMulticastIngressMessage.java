/*
 * Opens an ingress stream on a multicast address. readFields reads the ids, address, port, payload
 * type, mode, frame size, RTCP flag and a short, then a mode-dependent tail and, from reader
 * version 5, a stream handle. execute rejects non-multicast addresses and resolves a stream type
 * from the mode, dynamic payload and compression type. When that type is nonzero, it opens the
 * stream with no encryption, empty key and salt, and no mixing.
 */
package cip.sccp;

import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenMulticastIngressMessage extends BaseMediaMessage {

    private int callId;
    private int streamId;
    private StreamHandle multicastAddress;
    private int port;
    private int payloadType;
    private int mode;
    private int frameSize;
    private boolean rtcpEnabled;

    private short compressionFlag;
    private int dynamicPayload;
    private int compressionType;
    private short frameSizeAlt;
    private short codecFlags;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        multicastAddress = readAddress(reader);
        port = reader.readInt();
        payloadType = reader.readInt();
        mode = reader.readInt();
        frameSize = reader.readInt();
        rtcpEnabled = reader.readBoolean();
        compressionFlag = reader.readShort();
        // modes 86 and 89 carry these fields as single bytes
        if (mode == 86 || mode == 89) {
            dynamicPayload = reader.readByte();
            compressionType = reader.readByte();
            frameSizeAlt = (short) reader.readByte();
            codecFlags = (short) reader.readByte();
        } else {
            // For other modes only dynamicPayload follows, so compressionType stays 0 when the
            // stream type is resolved.
            dynamicPayload = reader.readInt();
        }

        if (reader.getVersion() >= 5) {
            this.streamHandle = reader.readStreamHandle();
        }
    }

    @Override
    void execute() {

        // reject addresses that are not valid multicast addresses
        if(!isMulticastAddress(multicastAddress)){
          Logger.info(getClass().getName(), "invalid multicastIpAddr:" +
                            multicastAddress);
          // An invalid address is logged at info level and dropped, with nothing opened and
          // nothing reported.
          return; 
        }

        // A result of 0 skips the open without any log.
        int streamType = resolveStreamType(mode, dynamicPayload,
                compressionType);

        if (streamType != 0) {
            try {
                // Success and failure alike send no report to the peer; failures are only logged.
                getMediaHandler().openIngress(callId, streamId, this.streamHandle,
                        multicastAddress, (short) port,
                        streamType, payloadType, rtcpEnabled,
                        frameSize, 0, (short) 0, (short) 0,
                        new byte[0], new byte[0], 0, MixingMode.MIXING_NONE,
                        MixingParty.MIXING_PARTY_NONE);

            } catch (MediaManagerException e) {
                Logger.error(getClass().getName(), e.toString());
            } catch (WaitFailedException e) {
                Logger.error(getClass().getName(),
                        " openIngressChannel" + e.toString());
            }
        }

    }

}

/*
 * Opens an outgoing media stream and reports the result on the primary connection. readFields
 * reads the ids, address, port, payload type, mode and RTCP flag, then a mode-dependent tail and,
 * from reader version 5, a stream handle. execute turns the mode, frame size and dynamic payload
 * into a stream type, and opens egress only when that type is nonzero.
 */
package cip.sccp;

import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenEgressMessage extends BaseMediaMessage {

    private int callId;
    private int streamId;
    private StreamHandle mediaAddress;
    private int port;
    private int payloadType;
    private int mode;
    private boolean rtcpEnabled;
    private int frameSize;

    private int dynamicPayload;
    private short compressionFlag;
    private short compressionType;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        mediaAddress = readAddress(reader);
        port = reader.readInt();
        payloadType = reader.readInt();
        mode = reader.readInt();
        rtcpEnabled = reader.readBoolean();
        // modes 86 and 89 carry these fields as single bytes
        if (mode == 86 || mode == 89) {
            frameSize = reader.readByte();
            dynamicPayload = reader.readByte();
            compressionFlag = (short) reader.readByte();
            compressionType = (short) reader.readByte();
        } else {
            // For other modes only the frame size follows, so dynamicPayload stays 0 when the
            // stream type is resolved.
            frameSize = reader.readInt();
        }
        if (reader.getVersion() >= 5) {
            this.streamHandle = reader.readStreamHandle();
        }
    }

    @Override
    void execute() {

        // A result of 0 means no usable stream type; in that case nothing is opened and nothing is
        // reported.
        int streamType = resolveStreamType(mode, frameSize, dynamicPayload);

        if (streamType != 0) {
            try {
                getMediaHandler().openEgress(callId, streamId, this.streamHandle,
                        streamType, payloadType, (short) port,
                        mediaAddress, new int[0], 0, 0, (short) 0, (short) 0,
                        new byte[0], new byte[0], 0, MixingMode.MIXING_NONE,
                        MixingParty.MIXING_PARTY_NONE);
                // Status 0 is reported only after openEgress returns without throwing.
                getPrimaryConnection().reportEgressOpened(0, streamId, this.streamHandle.getId());
            } catch (MediaManagerException e) {
                // report the failure
                getPrimaryConnection().reportEgressOpened(1, streamId, this.streamHandle.getId());

                Logger.error(getClass().getName(), e.toString());
            } catch (WaitFailedException e) {
                // A wait failure is only logged; unlike a media failure, it sends no status
                // report.
                Logger.error(getClass().getName(), " openEgressChannel" + e.toString());
            }
        }

    }

}

/*
 * Opens a multimedia ingress from a fixed layout: ids, session, address, payload type, stream
 * handle, two ports, flags and exactly 15 int parameters, with the reader version kept for
 * execute. execute hands all of this to the media handler together with a new event sink on the
 * primary connection. For version 12 or later it then reports status 0 on success or 1 on a media
 * failure.
 */
package cip.sccp;

import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenMultiMediaMessage extends BaseMessage {

    private int callId;
    private int streamId;
    private int sessionId;
    private StreamHandle mediaAddress;
    private int payloadType;
    private int[] ports = new int[2];
    private int flags;
    private int[] params = new int[15];
    private int version;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        sessionId = reader.readInt();
        mediaAddress = readAddress(reader);
        payloadType = reader.readInt();
        this.streamHandle = reader.readStreamHandle();
        ports[0] = reader.readInt();
        ports[1] = reader.readInt();
        flags = reader.readInt();
        // The count is fixed at 15 to match the array size; no count is read from the wire.
        for (int i = 0; i < 15; i++) {
            params[i] = reader.readInt();
        }
        version = reader.getVersion();
    }

    @Override
    void execute() {
        try {
            getMediaHandler().openIngress(callId, streamId, sessionId, mediaAddress, payloadType,
                    this.streamHandle, ports, flags, params,
                    new EventSink(getPrimaryConnection()));
            if (version >= 12) {
                getPrimaryConnection().reportMultiMediaOpened(callId, streamId, this.streamHandle.getId(),
                        (short) 0, 0);
            }
        } catch (MediaManagerException e) {
            Logger.error(getClass().getName(), e.toString());
            if (version >= 12) {
                getPrimaryConnection().reportMultiMediaOpened(callId, streamId, this.streamHandle.getId(),
                        (short) 0, 1);
            }
        } catch (WaitFailedException e) {
            // A wait failure is logged without any report.
            Logger.error(getClass().getName(),
                    " openMultiMediaIngress" + e.toString());
        }
    }

}

/*
 * Reads a call id, a stream id and a stream handle. The handle is read on every version, not only
 * from version 5. execute closes that ingress through the three-argument closeIngress and logs any
 * media or wait failure.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class CloseMultiMediaMessage extends BaseMessage {

    private int callId;
    private int streamId;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        this.streamHandle = reader.readStreamHandle();
    }

    @Override
    void execute() {
        try {
            getMediaHandler().closeIngress(callId, this.streamId, this.streamHandle);
        } catch (MediaManagerException e) {
            Logger.error(getClass().getName(), e.toString());
        } catch (WaitFailedException e) {
            Logger.error(getClass().getName(),
                    " closeMultiMediaIngress" + e.toString());
        }
    }

}

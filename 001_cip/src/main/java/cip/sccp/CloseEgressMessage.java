/*
 * Reads a call id, a stream id and, from reader version 5 on, a stream handle. execute then asks
 * the media handler to close the matching egress stream, with a final argument of 1.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class CloseEgressMessage extends BaseMessage {

    private int callId;
    private int streamId;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        if (reader.getVersion() >= 5) {
            this.streamHandle = reader.readStreamHandle();
        }
    }

    @Override
    void execute() {
        try {
            getMediaHandler().closeEgress(callId, this.streamId,
                    this.streamHandle,
                    1);
        } catch (MediaManagerException e) {
            // Both failure kinds are only logged, and nothing is reported back on the connection.
            Logger.error(getClass().getName(), e.toString());
        } catch (WaitFailedException e) {
            Logger.error(getClass().getName(),
                    " closeEgressChannel" + e.toString());
        }
    }

}

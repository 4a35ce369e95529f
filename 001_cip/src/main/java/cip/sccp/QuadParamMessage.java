/*
 * Reads four ints (call id, stream id, mode and flags) and passes them in that order to the
 * listener's onParams, skipping the call when no listener is set.
 */
package cip.sccp;

import java.io.IOException;

final class QuadParamMessage extends BaseMessage {

    private int callId;
    private int streamId;
    private int mode;
    private int flags;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        mode = reader.readInt();
        flags = reader.readInt();
    }

    @Override
    void execute() {
        if (getListener() != null) {
            getListener().onParams(callId, streamId, mode, flags);
        }
    }

}

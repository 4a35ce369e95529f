/*
 * Reads ids, mode, flags, interval, media type, direction and a duration, and forwards them to the
 * listener's onTimedParams when one is set.
 */
package cip.sccp;

import java.io.IOException;

final class TimedParamMessage extends BaseMessage {

    private int callId;
    private int streamId;
    private int mode;
    private int flags;
    private int interval;
    private int mediaType;
    private int direction;
    private long durationMillis;

    @Override
    void readFields(DataReader reader) throws IOException {
        callId = reader.readInt();
        streamId = reader.readInt();
        // One int between the stream id and the mode is read and dropped so the later fields stay
        // in order.
        reader.readInt();
        mode = reader.readInt();
        flags = reader.readInt();
        interval = reader.readInt();
        mediaType = reader.readInt();
        // The int after direction is the duration. Multiplying by the long 1000L keeps large
        // values from overflowing int; for example, 30 gives 30000 milliseconds.
        direction = reader.readInt();
        // received in seconds
        durationMillis = reader.readInt() * 1000L;
    }

    @Override
    void execute() {
        if (getListener() != null) {
            getListener().onTimedParams(callId, streamId, mode, flags, interval,
                    mediaType, direction, durationMillis);
        }
    }

}

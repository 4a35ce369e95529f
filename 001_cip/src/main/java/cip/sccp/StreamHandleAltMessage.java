/*
 * Parses an address and a stream id into private fields; execute is empty, so handling the message
 * has no effect.
 */
package cip.sccp;

import cip.io.StreamHandle;

import java.io.IOException;

final class StreamHandleAltMessage extends BaseMediaMessage {

    private StreamHandle streamHandle;
    private int streamId;

    @Override
    void readFields(DataReader reader) throws IOException {
        streamHandle = readAddress(reader);
        streamId = reader.readInt();
    }

    @Override
    void execute() {
    }

}

/*
 * Reads a lamp-state event as three integers and a string into the inherited extended-event
 * fields.
 */
package cip.sccp;

import java.io.IOException;

final class LampStateMessage extends ExtendedEventMessage {
    @Override
    void readFields(DataReader reader) throws IOException {
        channelId = reader.readInt();
        packedValue = reader.readInt();
        extra = reader.readInt();
        text = reader.readString();
    }
}

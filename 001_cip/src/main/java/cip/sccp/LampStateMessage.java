/*
 * Reads a lamp-state event as three integers and a string into the inherited extended-event
 * fields.
 */
package cip.sccp;

import java.io.IOException;

final class LampStateMessage extends ExtendedEventMessage {
    @Override
    void readFields(DataReader reader) throws IOException {
        transactionId = reader.readInt();
        featureId = reader.readInt();
        status = reader.readInt();
        text = reader.readString();
    }
}

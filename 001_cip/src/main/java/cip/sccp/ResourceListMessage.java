/*
 * Reads a channel id, an entry count and flags, then that many entries of 16 bytes plus 16 shorts
 * each. execute hands the channel id, flags and entries to the listener's onKeyEntries.
 */
package cip.sccp;

import java.io.IOException;

final class ResourceListMessage extends BaseMessage {

    private int channelId;
    private int entryCount;
    private int flags;
    private KeyEntry[] entries;

    @Override
    void readFields(DataReader reader) throws IOException {
        channelId = reader.readInt();
        entryCount = reader.readInt();
        flags = reader.readInt();
        // Sized from the wire count before any entry is read.
        entries = new KeyEntry[entryCount];
        for (int i = 0; i < entryCount; i++) {
            byte[] id = reader.readBytes(16);
            short[] matrix = reader.readShorts(16);
            entries[i] = new KeyEntry(id, matrix);
        }
    }

    @Override
    void execute() {
        if (getListener() != null) {
            getListener().onKeyEntries(channelId, flags, entries);
        }
    }

}

/*
 * Reads line info in an extended layout: flags come right after the instance, then three
 * variable-length strings; dispatch is inherited unchanged.
 */
package cip.sccp;

import java.io.IOException;

final class LineInfoExtMessage
        extends LineInfoMessage {
    @Override
    void readFields(DataReader reader)
            throws IOException {
        instance = reader.readInt();
        flags = reader.readInt();
        name = reader.readString();
        number = reader.readString();
        label = reader.readString();
    }
}

/*
 * Same message as its parent, but name and value are read with the no-argument readString instead
 * of the widths 24 and 40.
 */
package cip.sccp;

import java.io.IOException;

final class NamedEntryAltMessage extends NamedEntryMessage {

    @Override
    void readFields(DataReader reader) throws IOException {
        code = reader.readInt();
        name = reader.readString();
        value = reader.readString();
    }

}

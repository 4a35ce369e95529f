/*
 * Reads fixed-width line info and reports it through onCallInfo. The fields present depend on the
 * protocol version: a label from version 3 and flags from version 5.
 */
package cip.sccp;

import java.io.IOException;

class LineInfoMessage
        extends BaseMessage {
    protected int instance;

    protected String name;

    protected String number;

    protected String label;
    protected int flags;

    LineInfoMessage() {
        label = "";
        // With no flags field, flags stays -1, so every bit is set. Then -1 & 1 is non-zero, and
        // all four availability booleans reach onCallInfo as true.
        flags = -1;
    }

    @Override
    void readFields(DataReader reader)
            throws IOException {
        instance = reader.readInt();
        name = reader.readString(24);
        number = reader.readString(40);

        if (reader.getVersion() >= 3) {
            label = reader.readString(40);
            if (reader.getVersion() >= 5) {
                flags = reader.readInt();
            }
        }
    }

    @Override
    final void execute() {
        // Flag bits 0 to 3 become the name, number, label and date availability booleans, and the
        // raw flags are passed along too.
        if (getCcListener() != null)
            getCcListener().onCallInfo(instance, name, number, label, ((flags & 1) != 0), ((flags & 2) != 0), ((flags & 4) != 0), ((flags & 8) != 0), flags);
    }
}

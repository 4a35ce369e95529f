/*
 * Reads a code plus a name and a value at widths 24 and 40, and forwards all three to the listener
 * if one is set. execute is final, so subclasses can only change the parsing.
 */
package cip.sccp;

import java.io.IOException;

class NamedEntryMessage extends BaseMessage {

    protected int code;
    protected String name;
    protected String value;

    @Override
    void readFields(DataReader reader) throws IOException {
        code = reader.readInt();
        name = reader.readString(24);
        value = reader.readString(40);
    }

    @Override
    final void execute() {
        if (getListener() != null) {
            getListener().onNamedEntry(code, name, value);
        }
    }

}

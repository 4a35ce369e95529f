/*
 * Reads one softkey value and passes it, along with this message's transaction id, to the
 * connection handler; nothing happens if there is no handler.
 */
package cip.sccp;

import java.io.IOException;

final class SoftkeyMessage extends BaseMessage {
    private int softkey;

    @Override
    void readFields(DataReader reader) throws IOException {
        softkey = reader.readInt();
    }

    @Override
    void execute() {
        ConnectionHandler handler = getConnectionHandler();
        if (handler != null)
            handler.setSoftkey(getTransactionId(), softkey);
    }
}

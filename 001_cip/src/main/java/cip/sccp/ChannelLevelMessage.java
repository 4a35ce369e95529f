/*
 * Reads one int level and, when a connection handler is present, applies that level to this
 * message's instance id.
 */
package cip.sccp;

import java.io.IOException;

final class ChannelLevelMessage extends BaseMessage {

    private int level;

    @Override
    void readFields(DataReader reader) throws IOException {
        level = reader.readInt();
    }

    @Override
    void execute() {
        ConnectionHandler c = getConnectionHandler();
        if (c != null) {
            c.setLevel(getInstanceId(), level);
        }
    }

}

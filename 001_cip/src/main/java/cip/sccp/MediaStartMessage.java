/*
 * Carries no fields; it asks the connection handler, if present, to start media for this message's
 * transaction id.
 */
package cip.sccp;

final class MediaStartMessage extends BaseMessage {
    @Override
    void readFields(DataReader reader) {

    }

    @Override
    void execute() {
        ConnectionHandler handler = getConnectionHandler();
        if (handler != null)
            handler.mediaStart(getTransactionId());
    }
}

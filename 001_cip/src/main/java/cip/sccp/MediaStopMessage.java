/*
 * Carries no fields; it asks the connection handler, if present, to stop media for this message's
 * transaction id.
 */
package cip.sccp;

final class MediaStopMessage extends BaseMessage {
    @Override
    void readFields(DataReader reader) {

    }

    @Override
    void execute() {
        ConnectionHandler handler = getConnectionHandler();
        if (handler != null)
            handler.mediaStop(getTransactionId());
    }
}

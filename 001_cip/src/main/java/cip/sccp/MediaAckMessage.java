/*
 * Carries no fields; it acknowledges this message's transaction id to the ack handler.
 */
package cip.sccp;

final class MediaAckMessage extends BaseMessage {
    @Override
    void readFields(DataReader reader) {

    }

    @Override
    void execute() {
        getPrimaryConnection().acknowledge(getTransactionId());
    }
}

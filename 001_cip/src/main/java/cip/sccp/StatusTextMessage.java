/*
 * Reads a BLF status of transaction id, button id, status and 96-character text, and forwards it
 * to onBlfNotification, which maps status 0 to 3 to a subscription state.
 */
package cip.sccp;

import java.io.IOException;

final class StatusTextMessage extends BaseMessage {
    private int transactionId;
    private int buttonId;
    private int status;
    private String text;

    @Override
    void readFields(DataReader reader) throws IOException {
        transactionId = reader.readInt();
        buttonId = reader.readInt();
        status = reader.readInt();
        text = reader.readString(96);
    }

    @Override
    void execute() {
        if (getCcListener() != null) {
            getCcListener().onBlfNotification(transactionId, buttonId, status, text);
        }
    }
}

/*
 * Reads a media flow-control notice and passes it to the media handler's flowControl. The wire
 * order is instance, stream, a single byte stored in the inherited value field, and then the
 * notification interval. Media manager and wait failures are logged and not rethrown, so dispatch
 * always returns normally.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class FlowControlMessage
        extends BaseMessage {
    private int instance;
    private int stream;
    private int notificationIntervalMs;

    @Override
    void readFields(DataReader reader)
            throws IOException {
        instance = reader.readInt();
        stream = reader.readInt();
        value = reader.readByte();
        notificationIntervalMs = reader.readInt();
    }

    @Override
    void execute() {
        try {
            getMediaHandler().flowControl(instance, stream, value, notificationIntervalMs);
        } catch (MediaManagerException mediaManagerException) {
            Logger.trace(getClass().getName(), mediaManagerException.toString());
        } catch (WaitFailedException waitFailedException) {
            Logger.trace(getClass().getName(), " FlowControlCommandMessage" + waitFailedException.toString());
        }
    }
}

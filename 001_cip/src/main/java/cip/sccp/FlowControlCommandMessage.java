/*
 * Reads a flow-control command of four integers: instance, stream, maximum bit rate in kbps and
 * the overriding header size in bytes. dispatch forwards them to the media handler's
 * flowControlCommand.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class FlowControlCommandMessage
        extends BaseMessage {
    private int instance;
    private int stream;
    private int maxBitRatekbps;
    private int overriddenHeaderSizeBytes;

    @Override
    void readFields(DataReader reader)
            throws IOException {
        instance = reader.readInt();
        stream = reader.readInt();
        maxBitRatekbps = reader.readInt();
        overriddenHeaderSizeBytes = reader.readInt();
    }

    @Override
    void execute() {
        // Media manager and wait failures are logged with the message name and not rethrown.
        try {
            getMediaHandler().flowControlCommand(instance, stream, maxBitRatekbps, overriddenHeaderSizeBytes);
        } catch (MediaManagerException mediaManagerException) {
            Logger.trace(getClass().getName(), " FlowControlCommandMessage" + mediaManagerException.toString());
        } catch (WaitFailedException waitFailedException) {
            Logger.trace(getClass().getName(), " FlowControlCommandMessage" + waitFailedException.toString());
        }
    }
}

/*
 * Reads a media miscellaneous command and forwards it to the media handler's miscCommand. The wire
 * order is instance, stream, one byte stored in value, the command value, and then exactly nine
 * parameter integers. Media manager and wait failures are logged, not rethrown.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class MiscCommandMessage
        extends BaseMessage {
    private int instance;
    private int stream;
    private int miscCommandValue;

    /**
     * The array always has nine slots. It is created with the message and passed to miscCommand as
     * it is.
     */
    private int[] additionalParameters = new int[9];

    @Override
    void readFields(DataReader reader)
            throws IOException {
        instance = reader.readInt();
        stream = reader.readInt();
        value = reader.readByte();
        miscCommandValue = reader.readInt();
        for (int i = 0; i < 9; i++) {
            additionalParameters[i] = reader.readInt();
        }
    }

    @Override
    void execute() {
        try {
            getMediaHandler().miscCommand(instance, stream, value, miscCommandValue, additionalParameters);
        } catch (MediaManagerException mediaManagerException) {
            Logger.trace(getClass().getName(), mediaManagerException.toString());
        } catch (WaitFailedException waitFailedException) {
            Logger.trace(getClass().getName(), " miscCommand" + waitFailedException.toString());
        }
    }
}

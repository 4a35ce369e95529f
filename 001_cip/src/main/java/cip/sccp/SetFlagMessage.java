/*
 * Reads one int and enables the media handler's flag only when it equals exactly 1; values such as
 * 0, 2 or -1 all disable it. Media and wait failures are logged.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class SetFlagMessage extends BaseMessage {

    private boolean enabled;

    @Override
    void readFields(DataReader reader) throws IOException {
        enabled = reader.readInt() == 1;
    }

    @Override
    void execute() {
        try {
            getMediaHandler().setFlag(enabled);
        } catch (MediaManagerException e) {
            Logger.error(getClass().getName(), e.toString());
        } catch (WaitFailedException e) {
            Logger.error(getClass().getName(), " startTone" + e.toString());
        }
    }

}

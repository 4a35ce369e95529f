/*
 * Applies a tone to a stream handle. From reader version 5 a tone handle is read, and from version
 * 12 a tone type follows it. execute passes the tone type and the handle's id to applyTone.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.system.WaitFailedException;

import java.io.IOException;

final class StartToneTypedMessage extends BaseMessage {

    /**
     * The default whenever the message has no tone type, that is below version 12.
     */
    private ToneType toneType = ToneType.STOP;

    @Override
    void readFields(DataReader reader) throws IOException {
        if (reader.getVersion() >= 5) {
            this.streamHandle = reader.readToneHandle();
        }
        if (reader.getVersion() >= 12) {
            int mtp = reader.readInt();
            Logger.info(getClass().getName(), "####Rcvd ToneType:(" +
                    mtp + ") streamId:(" +
                    this.streamHandle.getId() + ")" + "from Unified CM");
            toneType = toToneType(mtp);
        }
    }

    @Override
    void execute() {
        try {
            getMediaHandler().applyTone(toneType, this.streamHandle.getId());
        } catch (MediaManagerException e) {
            // Both failure kinds are only logged.
            Logger.error(getClass().getName(), e.toString());
        } catch (WaitFailedException e) {
            Logger.error(getClass().getName(),
                    " startTone" + e.toString());
        }
    }

}

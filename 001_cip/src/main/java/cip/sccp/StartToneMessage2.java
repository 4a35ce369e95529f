/*
 * Starts a tone through the media handler. readFields reads a tone type, then a tone direction
 * from reader version 3 (PCM otherwise) and a tone handle from version 5, and keeps the version
 * for execute. execute returns early when the call agent reports audible feedback as disabled,
 * logging either outcome at info level, and otherwise starts the tone.
 */
package cip.sccp;

import cip.callagent.CallAgent;
import cip.logger.LogLevel;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.system.WaitFailedException;

import java.io.IOException;

final class StartToneMessage2 extends BaseMediaMessage {

    private ToneType toneType;

    private ToneDirection toneDirection = ToneDirection.PCM;
    /**
     * The reader version at read time; it decides the last startTone argument.
     */
    private int version;

    @Override
    void readFields(DataReader reader) throws IOException {
        int mtp = reader.readInt();
        toneType = toToneType(mtp);
        version = reader.getVersion();
        if (reader.getVersion() >= 3) {
            int toneDir = reader.readInt();
            Logger.info(getClass().getName(), "####Rcvd ToneType:(" +
                    mtp + ")ToneDir:(" +
                    toneDir + ")" + "from Unified CM");
            toneDirection = toToneDirection(toneDir);
        }
        if (reader.getVersion() >= 5) {
            this.streamHandle = reader.readToneHandle();
        }
    }

    @Override
    void execute() {
        try {
            // no tone is played while audible feedback is disabled
            if (CallAgent.getInstance().isAudibleFeedbackDisabled()) {
                // The info check keeps the message string from being built when info logging is
                // off.
                if (DebugLog.isEnabled(LogLevel.INFO)) {
                    DebugLog.logger.info(getClass().getName(), "?",
                            "StartTone-AUDIBLE FEEDBACK: DISABLED" +
                            " (ToneType: " + toneType.getDescription() +
                            ", ToneDir: " + toneDirection.getDescription() + ")\n");
                }
                return;
            }
            if (DebugLog.isEnabled(LogLevel.INFO)) {
                DebugLog.logger.info(getClass().getName(), "?",
                        "StartTone-AUDIBLE FEEDBACK: ENABLED" +
                        ":(ToneType: " + toneType.getDescription() +
                        ", ToneDir: " + toneDirection.getDescription() + ")\n");
            }
            // From version 15 the last argument is true only when the handle id is 0, so id 0
            // gives true and id 7 gives false. Older versions always pass true.
            if (version >= 15) {
                getMediaHandler().startTone(toneType, toneDirection,
                        this.streamHandle.getId(), this.streamHandle.getId() == 0);
            } else {
                getMediaHandler().startTone(toneType, toneDirection,
                        this.streamHandle.getId(), true);
            }
        } catch (MediaManagerException e) {
            Logger.error(getClass().getName(), e.toString());
        } catch (WaitFailedException e) {
            Logger.error(getClass().getName(), e.toString());
        }
    }

}

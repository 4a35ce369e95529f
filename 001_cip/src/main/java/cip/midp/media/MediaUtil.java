/*
 * Receives the media engine's data events for the MIDP media players (event 6 of the media
 * manager's notification thread).
 */
package cip.midp.media;

import cip.logger.LogLevel;

public final class MediaUtil {
    private MediaUtil() {
    }

    /**
     * A tone sequence of Manager.playTone played out (uData: the value it was started with); the
     * stop scheduled for it is dropped.
     */
    public static void processData(int uData) {
        if (MediaLog.isLoggable(LogLevel.INFO)) {
            MediaLog.logger.info(MediaUtil.class.getName(), "?", "tone ended, data=" + uData);
        }
        TonePlayer.toneEnded();
    }
}

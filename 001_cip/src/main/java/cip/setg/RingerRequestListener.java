/*
 * Cleans up after a ring preview ends: closes the stream opened for a downloaded file, refreshes
 * the soft keys when the list is open, and clears the stored request so PLAY works again.
 */
package cip.setg;

import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;

import java.io.IOException;

class RingerRequestListener implements IMediaRingerRequestListener {

    final RingSettingsScreen screen;

    RingerRequestListener(RingSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void requestCompleted(MediaRingerRequest request) {
        if (screen.ringFileStream != null) {
            try {
                screen.ringFileStream.close();
            } catch (IOException e) {
                if (SettingsLogger.isLevelEnabled(LogLevel.INFO)) {
                    SettingsLogger.auxLoggerService.info(this.getClass().getName(), "?", "Encountered IO Exception: " + e.toString());
                }
            }
        }
        if (screen.opened) {
            if (screen.getDynamicFeatures()[1] == null) {
                if (SettingsLogger.isLevelEnabled(LogLevel.INFO)) {
                    SettingsLogger.auxLoggerService.info(this.getClass().getName(), "?", "softkey null");
                }
            }

            screen.updateResourceAvailability();
        }

        // Clearing the request last lets onPlayRequested accept the next PLAY.
        screen.mediaRingerRequest = null;
    }
}

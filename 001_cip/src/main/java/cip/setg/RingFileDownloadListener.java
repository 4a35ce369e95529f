/*
 * Handles completion of the screen's TFTP transfers, which fetch either the ring list or a single
 * ring file for preview. Completions that arrive while no download is pending, such as after a
 * cancel, are ignored.
 */
package cip.setg;

import cip.app.StatusText;
import cip.io.FlashPaths;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.tftp.TftpListener;

import java.io.FileInputStream;
import java.io.IOException;

class RingFileDownloadListener implements TftpListener {

    final RingSettingsScreen screen;

    RingFileDownloadListener(RingSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void transferComplete(String remoteName, String localPath, int status) {
        if (screen.downloadPending) {
            // downloadPending is cleared first, so a second completion is ignored and PLAY becomes
            // usable again.
            screen.downloadPending = false;
            screen.getApplicationProxy().clearMessage();
            // A name equal to remoteFileName is the ring list: status 0 parses it, and any other
            // status shows a failure message.
            if (remoteName.equals(screen.remoteFileName)) {
                if (status == 0) {
                    screen.parseRingList();
                } else {
                    StatusText statusMessage = screen.createStatus(Phrases.getPhrase(373));
                    screen.setStatus(statusMessage);
                }
            } else {
                // Any other name is a preview file. It is opened into ringFileStream, which
                // RingerRequestListener later closes, and played as type 2 from its path; storing
                // the request makes PLAY wait until it finishes.
                if (status == 0) {
                    StatusText statusMessage = screen.createStatus(Phrases.getPhrase(368));
                    screen.setStatus(statusMessage);
                    try {
                        screen.ringFileStream = new FileInputStream(FlashPaths.resolve(localPath));
                    } catch (IOException e) {
                        if (SettingsLogger.isLevelEnabled(LogLevel.INFO)) {
                            SettingsLogger.auxLoggerService.info(this.getClass().getName(), "?", "Encountered IO Exception: " + e.toString());
                        }
                    }
                    screen.mediaRingerRequest = new MediaRingerRequest((IMediaRingerRequestListener) screen.requestSubscription,
                            2, 2,
                            2,
                            FlashPaths.resolve(localPath), 0);
                    screen.mediaRingerRequest.start();
                } else {
                    StatusText statusMessage = screen.createStatus(Phrases.getPhrase(371));
                    screen.setStatus(statusMessage);
                }
            }
            // Runs for every handled completion and restores the soft keys that were disabled when
            // PLAY started.
            screen.updateResourceAvailability();
        }
    }
}

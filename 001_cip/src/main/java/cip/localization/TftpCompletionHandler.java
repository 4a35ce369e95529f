/*
 * Handles the end of a locale file transfer: it clears the owner's downloading flag, tells
 * ConfigModule to update, and either retries the download once or reports the outcome.
 */
package cip.localization;

import cip.cfg.ConfigModule;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.system.SystemManager;
import cip.tftp.TftpListener;

class TftpCompletionHandler implements TftpListener {
    final LocaleProperty owner;

    TftpCompletionHandler(LocaleProperty property) {
        owner = property;
    }

    @Override
    public void transferComplete(String path, String filename, int studyStatus) {
        owner.downloading = false;
        
        ((ConfigModule) SystemManager.getModuleForClass(
           ConfigModule.class)).update(1);

        BooleanProperty emccFlag = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");

        // Status 2 in EMCC mode triggers one retry; retryCount at 0 guards it, so a second status
        // 2 falls through to onFileComplete.
        if ((studyStatus == 2) && emccFlag.getValue() && owner.retryCount == 0) {
            owner.retryCount++;

            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(this.getClass().getName(), "?", 
                                                 "File not found in EMCC mode, retry from tempTftp");
            }

            owner.download();
        }
        else {
            owner.retryCount = 0;
            // Any nonzero status passes true, and retryCount is reset first so the next download
            // may retry again.
            owner.onFileComplete(studyStatus != 0,
                                        filename);
        }
    }

}

/*
 * Handles the end of a softkey file TFTP transfer and picks which softkey set the
 * FeatureKeyHandler uses. A downloaded file that processFile accepts makes set 2 active and runs
 * addNoBkSpKeySet and addCallPreservationSet on it. A rejected file or a failed transfer falls
 * back to set 1. Every outcome ends by telling the management handler the download is done.
 */
package cip.sipcc;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.setg.StatusProperty;
import cip.system.SystemManager;
import cip.tftp.TftpListener;

class SoftkeyTftpHandler implements TftpListener {

    final FeatureKeyHandler adapter;

    SoftkeyTftpHandler(FeatureKeyHandler adapter) {
        this.adapter = adapter;
    }


    // called with status of a TFTP request.
    @Override
    public void transferComplete(String filename, String fname2, int err) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ", "tftpRequest(): errCode=" + err + " srcFile=" +
                               filename + " destFile=" + fname2);
        }

        if (err == 0) { // no error, file downloaded successfully.
            // A return of 0 counts as success; the same dnldSets and dnldDefs passed to
            // processFile then go to both add calls.
            if (adapter.processFile(fname2, adapter.dnldSets, adapter.dnldDefs) == 0) {
                // downloaded softkey set
                adapter.activeSet = 2;

                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), " ", "activeSet changed to Downloaded set");
                }

                adapter.addNoBkSpKeySet(adapter.dnldSets, adapter.dnldDefs);
                adapter.addCallPreservationSet(adapter.dnldSets, adapter.dnldDefs);
            } else
            {
                TraceDefaults.tr.error(getClass().getName(), " ", "Error in processing downloaded softkey file..continuing with default softkeys..");
                // default softkey set
                adapter.activeSet = 1;
            }
        } else // error in downloading file...falling back to the default softkey set...
        {
            StatusProperty msgProperty = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            msgProperty.addTimestampedValue(Phrases.getPhrase(469) + " : " + filename);
            TraceDefaults.tr.error(getClass().getName(), " ", "Error in downloading softkey file errorCode=" + err);
            // Only a failed transfer sets the version to "null"; a rejected file leaves the
            // version as it was.
            adapter.setCurrSkVer("null");
            adapter.activeSet = 1;
        }

        // Reached on every path, so the management handler learns the download finished whether it
        // worked or not.
        adapter.mgmtHandler.onSkDownloadDone();
    }
}

/*
 * Handles the end of a dial plan TFTP transfer and applies the result through the SipCcAdapter it
 * was built with. While the adapter's tftpServerUp flag is false, a result for XMLDefault.cnf.xml
 * only tests whether the server answers: some codes start the configuration retry timer, and the
 * rest mark the server up and start the next download. Any other successful transfer goes to
 * NativeCC.ccSetDP, is copied to sip-dialplan.xml and is recorded as the current version. A failed
 * transfer reloads the saved sip-dialplan.xml instead.
 */
package cip.sipcc;

import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.setg.StatusProperty;
import cip.system.SystemManager;
import cip.tftp.TftpListener;

import java.io.FileNotFoundException;

class DialPlanTftpHandler implements TftpListener {
    /**
     * Shared state this callback reads and writes: tftpServerUp, dpDownloaded, the current dial
     * plan version and the management handler.
     */
    final SipCcAdapter adapter;

    DialPlanTftpHandler(SipCcAdapter adapter) {
        this.adapter = adapter;
    }


    // this is the callback from the TFTP client, notifying the results of the transfer of a TFTP file
    @Override
    public void transferComplete(String srcFile, String destFile, int err) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ", "dpTftpRespHandler: errCode=" + err +
                               " srcFile=" + srcFile + " destFile=" + destFile);
        }

        // Until the server is marked up, this file's result is only a reachability check; the
        // return below keeps it from ever being parsed as a dial plan.
        if (!adapter.tftpServerUp && srcFile.equals("XMLDefault.cnf.xml")) {
            // Codes 0, 2, 10 and 12 all count as the server having answered; any other code
            // schedules a later retry instead.
            if ((err != 0) && (err != 2) && (err != 10) && (err != 12)) {
                adapter.mgmtHandler.startCfgRetryTimer();
            } else {
                // Set before the next download starts, so a later result for this same file skips
                // this branch and is handled like any other file.
                adapter.tftpServerUp = true;
                adapter.mgmtHandler.downloadTftpFile();
            }

            return;
        }

        if (err == 0) { // no error, file downloaded successfully.
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", "Actual File Path=" + FilePaths.resolve(destFile));
            }

            // The resolved path is handed to ccSetDP; a null result is taken as a parse failure
            // and anything else becomes the new version string.
            String dd = NativeCC.ccSetDP(FilePaths.resolve(destFile));

            if (dd == null) {
                TraceDefaults.tr.error(getClass().getName(), " ", "dpTftpRspHandler:error in parsing Dialplan");
                adapter.setCurrDpVer("null");
            } else {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.tr.debug(getClass().getName(), " ", "dp ver got=" + dd + " dp_len=" + dd.length());
                }


                // now save the dialplan to flash
                try {
                    // A failed copy is only logged: the parsed dial plan stays in use and the
                    // version below is still recorded.
                    TempFileNamer.copy(destFile, "sip-dialplan.xml");
                } catch (FileNotFoundException fnfe) {
                    TraceDefaults.tr.error(getClass().getName(), " ", "storing dp to flash: could not copy " +
                                       FilePaths.resolve(destFile) + " To " +
                                       FilePaths.resolve("sip-dialplan.xml"));
                    fnfe.printStackTrace();
                }

                adapter.dpDownloaded = 1;
                adapter.setCurrDpVer(dd);
            }
        } else // error in downloading file...revert to old dialplan from flash...
         {
            StatusProperty msgProperty = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            msgProperty.addTimestampedValue(Phrases.getPhrase(469) +
                              " : " + srcFile);
            TraceDefaults.tr.error(getClass().getName(), " ",
                               "dpTftpRspHandler: TFTP err, failed to download dialplan: will revert to DP from flash");
            // The version becomes the literal "null" whichever plan the reload below applies,
            // because its return value is not stored.
            adapter.setCurrDpVer("null");
            NativeCC.ccSetDP(FilePaths.resolve("sip-dialplan.xml"));
        }
    }         // end tftpRequest
}

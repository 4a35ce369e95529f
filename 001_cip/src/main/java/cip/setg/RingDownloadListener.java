/*
 * Finishes a ring download for one RingSetting. Status 0 swaps the setting's open ring stream for
 * a stream on the downloaded file. Any other status shows a status message and reverts the ring
 * list property, which needs the setting's application to have been set first.
 */
package cip.setg;

import java.io.FileInputStream;
import java.io.IOException;

class RingDownloadListener
    implements cip.tftp.TftpListener
{

    RingDownloadListener( RingSetting ringSetting )
    {
        this.ringSetting = ringSetting;
    }

    /** Download complete.
     */
    @Override
    public void transferComplete( String source, String localName, int status )
    {
        // update ringtone
        if (status == 0)
        {
            try
            {
                ringSetting.closeStream();
                // The old stream is closed before the new one is assigned; an open failure is only
                // logged at INFO.
                ringSetting.ringStream = new FileInputStream( cip.io.FileLocations.getPath( localName ) );
            }
            catch (IOException e)
            {
                if (SettingsLog.isLoggable( cip.logger.LogLevel.INFO ))
                    SettingsLog.logger.info( getClass().getName(), "?", "Encountered IO Exception: " + e.toString() );
            }
        }
        else
        {
        	/*Ring download failed, so a message is displayed to the user*/
        	
           cip.app.StatusText statusText = ringSetting.application.getEnvironment().createStatusText(cip.localization.Phrases.getPhrase(371));
           
           // Uses ringSetting.application, which is null unless setApplication was called on the
           // setting.
           ringSetting.application.getEnvironment().showStatusText(statusText);
           
           //Revert to previously stored value.
           ringSetting.ringListProperty.revert();
        }
    }


    final RingSetting ringSetting;

}

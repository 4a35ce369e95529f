package cip.setg;

import cip.http.HttpClientResponse;
import cip.system.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
 * Downloads in two steps: the first response is the desktop image and the second the icon. Both
 * are copied into the cache and then set as the desktop background.
 */
public class BackgroundRequest extends PersonalizationHandler
{    
    DesktopProperty desktopProperty = null;
    private String imageFileName = null;
    private String iconFileName = null;
    private boolean imageSet = false;
    
    public BackgroundRequest(XmlDocument doc, cip.push.PushRequest req, cip.service.XsiRequestor pRequest)
    {                
        super(doc, req, pRequest);
        // document must be an XmlSetBackground, or the cast throws ClassCastException.
        XmlSetBackgroundElement bg = ((XmlSetBackground)document).getBackground();
                    
        this.imageFileName = bg.getImageFileName();
        this.iconFileName = bg.getIconFileName();
        
        // Must follow the file name reads, since init puts imageFileName into the request URL.
        init();
    }    
        
    protected void init()
    {
        //Initialize desktop background
        desktopProperty = (DesktopProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.desktop");

        // This class uses its own service request with itself as listener; the icon URL is set
        // only after the image arrives.
        completionListener = cip.service.XsiRequestor
                .getInstance(100);
        completionListener.setListener(this);
        completionListener.send(new cip.service.HttpUrl(imageFileName));
    }        

    @Override
    public void onResponse(HttpClientResponse response)
    {                
        if(response.getType() == 200)
        {
            // ...and now check if so far so good
            if (SettingsLog.isLoggable(cip.logger.LogLevel.DEBUG))
            {
                SettingsLog.logger.debug(getClass().getName(),
                        "?", "SetBG:  Response is ok");
            }

            // An invalid image at either step ends the request without touching the desktop
            // property.
            if(!PersonalizationHandler.validateImage(resultSink, response.getResult()))
            {
            	notifyCompletion();
            	return;
            }        
            if (SettingsLog.isLoggable(cip.logger.LogLevel.DEBUG))
                SettingsLog.logger.debug(this.getClass().getName(), "?",
                        "SetBG:  Image is valid" + response.getResult());

            // imageSet tells the first response (the image) from the second (the icon); responses
            // are expected in that order.
            if(!imageSet)
            {
                imageSet = true;
                
                //Save desktop image
                this.imageFileName = saveImage(response.getResult());                    

                if (this.imageFileName == null)
                {
                    notifyCompletion();
                    return;
                }

                //Now read Icon file
                completionListener.send(new cip.service.HttpUrl(iconFileName));                
            }
            else
            {
                // At this point both Image and Icon Image files have been saved.
                // we will set Desktop Background references to these files
                iconFileName = saveImage(response.getResult());             
                        
                if (iconFileName == null)
                {
                    notifyCompletion();
                    return;
                }

                if (SettingsLog.isLoggable(cip.logger.LogLevel.DEBUG))
                    SettingsLog.logger.debug(this.getClass().getName(), "?",
                            "SetBG:  Before setFilename() image "
                                    + this.imageFileName + " icon "
                                    + this.iconFileName);

                // The type is set before the background references.
                desktopProperty.setType(2);
                desktopProperty.setBackground("Desktop", imageFileName, this.iconFileName, true);
        

            
                // Success is reported only once both files are saved.
                resultSink.addItemResult("", "Success", 0);
                notifyCompletion();
            }        
        }
        else
        {
            // A non-200 status at either step reports InvalidURL with 400; an image already copied
            // stays in the cache.
            reportError("InvalidURL", response.getUrl() + " "
                    + response.getType(), 400);
            notifyCompletion();
        }
    }        

    private String saveImage( String src )
    {        
        // A new cache name on every call. It is returned only when the copy succeeds, and the source
        // is deleted only after a successful copy.
        String dstFilename = cip.io.FileUtil.createCacheFileName();
        try
        {
            // First copy the contents of the real image to cache file                                       
            cip.io.FileUtil.copyFile( src,
                                                  dstFilename );

            // only delete the src image file if successful copy of dst
            cip.io.FileUtil.deleteFile(src);
        }
        catch ( IOException ex1 )
        {            
            if ( SettingsLog.isLoggable( cip.logger.LogLevel.ERROR ) )
            {
                SettingsLog.logger.logException( ex1 );
            }
            return null;
        }     
        return dstFilename;
    }    
}

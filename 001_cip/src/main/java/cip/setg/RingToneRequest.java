/*
 * Handles the HTTP reply for a pushed ring tone. On status 200 with a valid tone, it copies the
 * downloaded file to a generated ".raw" name, marks the ring list as version 2 and stores the tone
 * at ring index 0 under a name taken from the URL. Non-200 replies are reported as "InvalidURL"
 * with 400. notifyCompletion runs once at the end in every case.
 */
package cip.setg;

import cip.http.HttpClientResponse;
import cip.system.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

public class RingToneRequest extends RingToneHandler
{    
    RingListProperty ringListProperty = null;
    String ringFileName = "";
    
    public RingToneRequest(XmlDocument doc, cip.push.PushRequest req, cip.service.XsiRequestor pRequest)
    {                
        super(doc, req, pRequest);  
        
         ringListProperty = (RingListProperty) SystemManager
		                .getPropertyManager().getProperty("device.settings.rings.info");      
    }       

    @Override
    public void onResponse(HttpClientResponse response)
    {                
        if(response.getType() == 200)
        {
            // ...and now check if so far so good       
            if(this.validateRingTone(response.getResult(), response.getUrl())) 
            {
                if(ringFileName.equals(""))
                {
                     // The name is made only once per instance, so a second reply would overwrite
                     // the same file.
                     ringFileName = cip.io.FileUtil.createUniqueName() + ".raw";   //Custom ring file           
                }                            

                try
                {
                    cip.io.FileUtil.copyFile(response.getResult(), ringFileName);
     
	                int ringIndex = 0;
	                ringListProperty.setVersion(2);
	                ringListProperty.setRingTone(ringFileName, extractRingName(response.getUrl()), ringIndex);
	                resultSink.addItemResult("", "Success", 0);
                }
                catch(IOException ex1)
                {                    
                    if ( SettingsLog.isLoggable( cip.logger.LogLevel.WARN ) )
                    {
                    	SettingsLog.logger.logException( ex1 );
                    }
                }                            
            }
         }
         else
         {
            reportError("InvalidURL", response.getUrl() + "  " + response.getType(), 400);
         }
         // Reached on every path, including a failed copy or an invalid tone, where no result is
         // added here.
         notifyCompletion();
    }        
   
    private String extractRingName(String ringUrl)
    {
    	String ringName="";
    	String strippedString ="";
    	
    	int index = ringUrl.lastIndexOf("_tone_");
    	int fileNameLength = 0;
    	
    	if(index == -1)
    	{
    		fileNameLength = ringUrl.lastIndexOf("/");
    	}
    	else
    	{
    		fileNameLength = index + 5;
    	}
    	
    	strippedString = 	ringUrl.substring(fileNameLength+1);
    	
    	index = strippedString.indexOf(".");
    	
    	if(index == -1)
    	{
    		ringName = ringName + strippedString;
    	}
    	else
    	{
    		ringName = ringName + strippedString.substring(0, index);
    	}
    	
    	return ringName;
    }
}

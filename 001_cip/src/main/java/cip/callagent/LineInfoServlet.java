/*
 * Builds the line-information XML for a diagnostic web request. It sizes an XmlLineInfoObject by
 * the total key capacity and fills in the current status text, prompt and first notification. It
 * then makes four passes, over the registered speed dial, line, URI and dynamic feature
 * properties, setting the label, type, message waiting flag, text label, icon state and ring name
 * for each slot number. A later pass overwrites earlier data for the same slot. Each pass catches
 * its own PropertyException, so a failure in one does not stop the others, and the result is
 * written as one XML string.
 */
package cip.callagent;

import cip.app.MessageService;
import cip.app.Notification;
import cip.app.StatusText;
import cip.cfg.ConfigCodes;
import cip.cfg.KeyMap;
import cip.io.XmlOutput;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.RingSetting;
import cip.system.SystemManager;
import cip.webdiag.QAServlet;
import cip.xml.XmlLineInfoObject;

import java.util.Enumeration;

/**
 * The LineInfoServlet is responsible for generating the
 * line information that resides in the callagent and
 * populates the XML document in order to provide the
 * status information of the phones lines.
 *
 */
public class LineInfoServlet extends QAServlet
{
    /**
     * Renders the requested line information.
     *
     * @param writer the writer to render the service.
     */
	@Override
	public void writeContent(XmlOutput writer)
	{
		/*
		 * #1: get reference to RingListProperty
		 * #2: get all line numbers and labels
		 * #4: for each line get ringtone name, line status, icon index
		 * #5: create xml doc and write it into writer
		 */
		//declare all necessary properties
		LineRingProperty lineRingInfo            = null;
		RingListProperty lineRingNames           = null;
		LineProperty line                        = null;
		UriProperty uri    = null;
		SpeedDialProperty speedDial				 = null;
		DynamicFeatureProperty dynamicFeature    = null;
		
		try 
		{
			PropertyManagerServices propMgr = SystemManager.getPropertyManager();
		
			// Both ring properties are fetched in one try; if a lookup fails, the exception is
			// only logged at debug level and processing continues.
			lineRingInfo  = (LineRingProperty) propMgr.getProperty("device.settings.rings.lines");
			lineRingNames = (RingListProperty) propMgr.getProperty("device.settings.rings.info");
			
			
		} 
		catch (PropertyException e) 
		{
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            {
                CallAgentLog.messageLogger.logException(e);
            }
		} 
		
        // The capacity is logged and passed to XmlLineInfoObject, one slot per key.
        int MAX_LINES = KeyMap.getTotalCapacity();
        log("MAX_LINES : " + MAX_LINES);
		XmlLineInfoObject xmlLineInfoObject = new XmlLineInfoObject(MAX_LINES);

		// Get the current status string for the phone
        StatusText statusString =  SystemManager.getApplicationManager().getCurrentApplication().getEnvironment().getStatusText();

		// With no status text, the status is set to an empty string so the field is still filled.
		if (statusString != null && statusString.getName() != null)
		{
            xmlLineInfoObject.setStatus(statusString.getName());
        }
		else
		{
            xmlLineInfoObject.setStatus("");
		}
		
		//get the current prompt for the phone
		MessageService prompts = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class) ;
        Notification[] currentPrompt = prompts.getItems();
		// Item 0 of the message service is the prompt; the notification is the first non-null item
		// from index 1 on, and any later items are ignored.
		if (currentPrompt[0] != null)
		{
	        xmlLineInfoObject.setPrompt(currentPrompt[0].getName());
		}
		//get the current notify for the phone
		for (int loop = 1; loop < currentPrompt.length; loop++)
		{
			if (currentPrompt[loop] != null)
			{
				xmlLineInfoObject.setNotifty(currentPrompt[loop].getName()); 
				break;
			}
		}
		
		RingSetting[] rings = (lineRingNames != null) ? lineRingNames.getRings() : new RingSetting[0];
		if (lineRingInfo != null)
		{
			lineRingInfo.update();
		}
        
		try
		{
			PropertyManagerServices propMgr = SystemManager.getPropertyManager();
			// The pattern selects every speed dial property; each one's own index is its slot
			// number.
			Enumeration propList = propMgr.getProperties("device.callagent.speeddials.*");
			int lineNumber;

			while (propList.hasMoreElements())
			{
				speedDial = (SpeedDialProperty) propList.nextElement();
				lineNumber = speedDial.getIndex();
	            xmlLineInfoObject.setLineLabel(lineNumber, speedDial.getItem().getDisplayName());

	            // Speed dials, URIs and dynamic features always report no message waiting and icon
	            // priority 0; only the line pass takes both from the line.
	            xmlLineInfoObject.setLineType(lineNumber, ConfigCodes.getCodeTwo());
	            xmlLineInfoObject.setLineMessageWaiting(lineNumber, "NO");
	            
	            xmlLineInfoObject.setTextLineLabel(lineNumber, speedDial.getItem().getLabel());

	            // normal state and no priority
				xmlLineInfoObject.setLineIconState(lineNumber, speedDial.getItem().getState(), 0);
				
				// The ringer is set only when the slot's ring index is within the ring list,
				// rather than an out-of-bounds access.
				if (lineRingInfo != null && lineRingInfo.getLineRing(lineNumber) < rings.length)
                {
                    xmlLineInfoObject.setLineRinger(lineNumber, String.valueOf(rings[lineRingInfo.getLineRing(lineNumber)].getRingName()));
                }
				
			}
		}
		catch (PropertyException NSPEx)
		{
			//do nothing, nothing will be reported about speedDials
		}
		
		
		try
		{
			PropertyManagerServices propMgr = SystemManager.getPropertyManager();
			Enumeration propList = propMgr.getProperties("device.callagent.lines.*");
			int lineNumber;

	        while (propList.hasMoreElements())
	        {
			 
				line = (LineProperty) propList.nextElement();
                lineNumber = line.getIndex();
	            
				xmlLineInfoObject.setLineLabel(lineNumber, line.getDisplayName());

				// Priority 1 selects the type from getCodeNine; any other priority selects
				// getCodeTwentyThree.
				if (line.getEntry().getPriority() == 1)
				{
	                xmlLineInfoObject.setLineType(lineNumber, ConfigCodes.getCodeNine());
				}
				else
				{
                    xmlLineInfoObject.setLineType(lineNumber, ConfigCodes.getCodeTwentyThree());
				}
	            
				String messageWaiting = "NO";
	            // Message waiting is "YES" when the line's call state item reports a level above
	            // 0, otherwise "NO".
	            if (line.getMessages().getLevel() > 0)
	            {
	                messageWaiting = "YES";
	            }
	            xmlLineInfoObject.setLineMessageWaiting(lineNumber, messageWaiting);
	            
				xmlLineInfoObject.setTextLineLabel(lineNumber, line.getEntry().getLabel());

	            //set the priority of the line along with the state in order to support
	            //priority line and flashing NIC capability at the same time
				xmlLineInfoObject.setLineIconState(lineNumber, line.getEntry().getState(), line.getEntry().getPriority());

				if (lineRingInfo != null && lineRingInfo.getLineRing(lineNumber) < rings.length)
	            {
	                xmlLineInfoObject.setLineRinger(lineNumber, String.valueOf(rings[lineRingInfo.getLineRing(lineNumber)].getRingName()));
	            }
	                
			}
		}
		catch (PropertyException NSPEx)
		{
			//do nothing, nothing will be reported about lines
		}

		
		try
		{
			PropertyManagerServices propMgr = SystemManager.getPropertyManager();
			Enumeration propList = propMgr.getProperties("device.callagent.uri.*");
			int lineNumber;

			while (propList.hasMoreElements())
			{
				// URI slots use the item label for both the label and the text label, while speed
				// dials use the display name for the label.
				uri = (UriProperty) propList.nextElement();
				lineNumber = uri.getIndex();

				// note the current position and label

				xmlLineInfoObject.setLineLabel(lineNumber, uri.getItem().getLabel());
                                  				
				xmlLineInfoObject.setLineType(lineNumber, ConfigCodes.getCodeTwenty());				
	            xmlLineInfoObject.setLineMessageWaiting(lineNumber, "NO");
				xmlLineInfoObject.setTextLineLabel(lineNumber, uri.getItem().getLabel());

	            // normal state and no priority
				xmlLineInfoObject.setLineIconState(lineNumber, uri.getItem().getState(), 0);
				
				if (lineRingInfo != null && lineRingInfo.getLineRing(lineNumber) < rings.length)
                {
                    xmlLineInfoObject.setLineRinger(lineNumber, String.valueOf(rings[lineRingInfo.getLineRing(lineNumber)].getRingName()));
                }				
			}
		}		
		catch (PropertyException NSPEx)
		{
			//do nothing, nothing will be reported about uris
		}

		
		try
		{
			PropertyManagerServices propMgr = SystemManager.getPropertyManager();
			Enumeration propList = propMgr.getProperties("device.callagent.dynamicfeatures.*");
			int lineNumber;
			String appearanceLabel;
			int appearanceState;
			int appearanceType;
			while (propList.hasMoreElements())
			{
				dynamicFeature = (DynamicFeatureProperty) propList.nextElement();
				lineNumber = dynamicFeature.getIndex();
				
				appearanceLabel = dynamicFeature.getFeature().getLabel();
				appearanceState = dynamicFeature.getFeature().getState();
				// The feature's depth value is used directly as the slot's line type, not a
				// ConfigCodes value.
				appearanceType = dynamicFeature.getFeature().getDepth();
				
	            // note the current position and label
				xmlLineInfoObject.setLineLabel(lineNumber, appearanceLabel);
				xmlLineInfoObject.setLineType(lineNumber, appearanceType);
	            xmlLineInfoObject.setLineMessageWaiting(lineNumber, "NO");
	            xmlLineInfoObject.setTextLineLabel(lineNumber, appearanceLabel);

	            xmlLineInfoObject.setLineIconState(lineNumber, appearanceState, 0);     
	            if (lineRingInfo != null && lineRingInfo.getLineRing(lineNumber) < rings.length)
                {
                    xmlLineInfoObject.setLineRinger(lineNumber, String.valueOf(rings[lineRingInfo.getLineRing(lineNumber)].getRingName()));
                }
			}
		}
		catch (PropertyException NSPEx)
		{
			//do nothing, nothing will be reported about dynamicFeatures
		}
		
		// done with the xml document, transform the contents
        // of the document into a xml string.
		
		writer.write(xmlLineInfoObject.toXmlString());
	}

    private static void log(String s)
    {
        // Every message goes to the call agent message logger under "LineInfoServlet" with "n/a",
        // with no log level check first.
        CallAgentLog.messageLogger.trace("LineInfoServlet", "n/a", s);
    }
}

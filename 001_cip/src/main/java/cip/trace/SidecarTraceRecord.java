/*
 * Builds a TraceRecord describing one sidecar module from device properties. For sidecar 1 or 2
 * the constructor reads four properties: load id, model number, online flag and device line. When
 * a lookup throws PropertyException it uses an empty string, false or 0 and logs a warning. It
 * then stores the category, a severity taken from the model, a mode from the online flag, the load
 * id as source and a formatted device line as message, all through the TraceRecord setters, which
 * truncate source and message.
 */
package cip.trace;

import callui.CallUiLog;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.system.SystemManager;

/**
 * Instances of this class represent a trace record that contains data derived
 * from the phone's sidecar module.
 */
public class SidecarTraceRecord extends TraceRecord
{
	
	// ---------------------------------------------------------------------------
	// Private Attributes
	// ---------------------------------------------------------------------------
	
    private int deviceLine;
    
    private String loadId;
    private String modelNumber;
    private boolean online;
    
    // Formatting
    private static String maxChainedPrefix = "max-chained=";
    private static String deviceLinePrefix = "deviceLine=";
    /**
     * Fixed start of every message, which evaluates to max-chained=2.
     */
    private static String maxChainedTag = SidecarTraceRecord.maxChainedPrefix 
    		+ String.valueOf( 2 );
    
    // ---------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------
    public SidecarTraceRecord(int category)
    {
        // Only sidecars 1 and 2 are supported
        if( (category == 0) || (category > 2) )
        {
          // Category 0 or above 2 gives category 0 with the TraceRecord defaults: severity 0, mode
          // 0, empty source and message. A negative category passes this test but matches neither
          // branch below, so it keeps those same defaults from the implicit TraceRecord() call.
          setCategory(0);
        }
        else
        {

            if (category == 1)
            {
            	// retrieve the load id of the sidecar 1
	            try
	            {
	                loadId = ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.loadId"))).getValue();
	            }
	            catch (PropertyException e)
	            {
	                // A failed lookup leaves loadId empty, so setSource still receives a string.
	                loadId = "";
	                CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
	            }
	
	            // retrieve the model number of the sidecar 1
                try
                {
                    this.modelNumber = ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.modelnumber.1"))).getValue();
                    // A null or blank model string becomes empty, which modelToDeviceLine maps to
                    // severity 0.
                    if (this.modelNumber == null || this.modelNumber.trim().length() == 0)
                    {
                        this.modelNumber = "";
                    }
                }
                catch (PropertyException e)
                {
                    this.modelNumber = "";
                    CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());

                }
             
                // retrieve the online status of the sidecar 1
                try 
                {
                		this.online = ((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1"))).getValue();
                }
                catch (PropertyException e)
                {
                		// A missing online property counts as offline, giving mode 1 below.
                		this.online = false;
                		CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
                }
                
            	// retrieve the device line of the sidecar 1
                try
                {
                    this.deviceLine = ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.deviceline"))).getValue();
                }
                catch (PropertyException e)
                {
                    // A missing device line becomes 0, so the message reads max-chained=2
                    // deviceLine=0.
                    this.deviceLine = 0;
                    CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
                }

                // Trace Record Settings for Sidecar 1
		        this.setCategory(category);
		        // Severity carries the model index 0 to 3 from modelToDeviceLine.
		        this.setSeverity(modelToDeviceLine(modelNumber));
		        // Mode is 2 when online and 1 when offline; mode 0 remains only on the
		        // unsupported-category path.
		        this.setMode( (this.online == true) ? 2 : 1 );
		        this.setSource(loadId);
		        this.setMessage(formatDeviceLine(deviceLine));
		        
            }
            else if (category == 2)
            {
            	// retrieve the load id of the sidecar 2	
	        	try
	        	{
	        		// Same steps as for sidecar 1, reading the properties numbered 2 instead.
	        		this.loadId = ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.loadId"))).getValue();
	        	}
	        	catch (PropertyException e)
	        	{
	        		this.loadId = "";
	        		CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
	        	}
	        	
        	// retrieve the model number of the sidecar 2
            try
            {
                this.modelNumber = ((StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.modelnumber.2"))).getValue();
                if (this.modelNumber == null || this.modelNumber.trim().length() == 0)
                {
                    this.modelNumber = "";
                }
            }
            catch (PropertyException e)
            {
                this.modelNumber = "";
                CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
            }

	        // retrieve the online status of the sidecar 2
                try 
	        	{
                	this.online = ((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2"))).getValue();
	        	}
                catch (PropertyException e)
	        	{
	        		this.online = false;
	        		CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
	        	}
	        	
	        	// retrieve the device line of the sidecar 2
                try
                {
                    this.deviceLine = ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.deviceline"))).getValue();
                }
                catch (PropertyException e)
                {
                    this.deviceLine = 0;
                    CallUiLog.loggerFactory.warn(getClass().getName(), "?", e.getMessage());
                }

                // Trace Record Settings for Sidecar 2
		        this.setCategory(category);
		        this.setSeverity(modelToDeviceLine(modelNumber));
		        this.setMode( (this.online == true) ? 2 : 1 );
		        this.setSource(loadId);
		        this.setMessage(formatDeviceLine(deviceLine));
            }

        }
    }
    
    // ---------------------------------------------------------------------------
    // Private/Protected Methods
    // ---------------------------------------------------------------------------
    private String formatDeviceLine(int deviceLine)
    {
    		// Starts from the fixed max-chained tag and appends a space and the device line, so 12
    		// gives max-chained=2 deviceLine=12.
    		StringBuffer sb = new StringBuffer(maxChainedTag);
    		sb.append(" ").append(deviceLinePrefix).append(deviceLine);

    		return sb.toString();
    }
    
    /**
     * Maps the three model strings tested below to 1, 2 and 3 in that order; null, empty or any
     * other string gives 0.
     */
    private int modelToDeviceLine(String modelNumber)
    {
    	int rc = 0;
    	
    	if( modelNumber == null )
    		return rc;
    	
    	if( modelNumber.equals("") )
    	{
    		rc = 0;
    	}
    	else if( modelNumber.equals("7914") )
    	{
    		rc = 1;
    	}
    	else if( modelNumber.equals("7915") )
    	{
    		rc = 2;
    	}
    	else if( modelNumber.equals("7916") )
    	{
    		rc = 3;
    	}
    	
    	return rc;
    }
}

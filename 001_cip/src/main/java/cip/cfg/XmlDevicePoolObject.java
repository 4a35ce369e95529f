package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlObjectListField;
import cip.xml.XmlByteField;
import cip.xml.XmlStringField;

/**
 * 
 * This class contains data members that correspond to the device pool
 */
public final class XmlDevicePoolObject extends XmlDocument {
	//
	//	@@ XML Element 
	//
	
    /**
     * Name of the uuid attribute
     */
    final private static String UUID = "uuid";
    
    /**
     * Name of the date time setting element
     */
    final private static String DATE_TIME_SETTING = "dateTimeSetting";
    
	/**
	 * Name of the Call Manager Group element
	 */
	final private static String CALL_MGR_GRP = "callManagerGroup";
	
	/**
	 * Name of the Server Survivability addressing info tag
	 */
	final private static String SRST_INFO = "srstInfo";
	
	/**
	 * Name of the Connection Monitor Duration element
	 */
	final private static String CONN_MON_DURATION = "connectionMonitorDuration";

	/**
     * Name of the Revert Priority element
     */
    final private static String REVERT_PRIORITY = "revertPriority";
	
    /**
     * @see cip.xml.XmlDocument#getXmlNodeMap()
     */
    @Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
        // uuid is the only entry here built with t, and getUuid reads it as an attribute rather
        // than an element. The last arguments for connectionMonitorDuration (120) and
        // revertPriority (0) match the fallbacks in their getters. Change both places together.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
        		new XmlNodeMap[] {
        			new XmlStringField(UUID, false, 0, 64, ""),
        			new XmlObjectListField(DATE_TIME_SETTING, XmlDateTimeSettingObject.class, 0, 1),
        			new XmlObjectListField(CALL_MGR_GRP, XmlCallManagerGroupObject.class, 0, 1),
        			new XmlObjectListField(SRST_INFO, XmlSrstInfoObject.class, 0, 1),
        			new XmlByteField(CONN_MON_DURATION, false, 0, Integer.MAX_VALUE, 120),
        			new XmlByteField(REVERT_PRIORITY, false, 0, 255, 0),
        		});
    }
    
    /**
     * Method is used to get the uuid data member
     * 
     * @return a String object with the uuid value if it exists, else a 
     * blank string
     */
    public final String getUuid() {
        try {
            // uuid is read with getStringAttribute, unlike every other value in this class. Moving
            // it into a child element would require changing both this call and its node map
            // entry.
            return getStringAttribute(UUID);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the dateTimeSetting data member
     * 
     * @return an instance of XmlDateTimeSettingObject, if it exists.  Null
     * otherwise
     */
    public final XmlDateTimeSettingObject getDateTimeSetting() {
        return (XmlDateTimeSettingObject) getElement(DATE_TIME_SETTING);
    }
    
    /**
     * Method is used to get the callMgrGrp data member
     * 
     * @return an instance of XmlCallManagerGroupObject class
     */
    public final XmlCallManagerGroupObject getCallMgrGrp() {
        // The callManagerGroup entry names XmlCallManagerGroupObject, so this cast depends on that
        // entry staying the same.
        return (XmlCallManagerGroupObject) getElement(CALL_MGR_GRP);
    }
    
    /**
     * Method is used to get the srstInfo data member
     * 
     * @return an instance of XmlSrstInfoObject if it exists, else null
     */
    public final XmlSrstInfoObject getSrstInfo() {
    	return (XmlSrstInfoObject) getElement(SRST_INFO);
    }
    
    /**
     * Method is used to get the connMonDuration data member
     * 
     * @return the int value of the connMonDuration element if it exists,
     * else the default of 120
     */
    public final int getConnMonDuration() {
        try {
            // 120 is returned only when the lookup throws. A stored value comes back unchanged.
            return getIntegerElement(CONN_MON_DURATION);
        }
        catch(IllegalArgumentException iae) {
            return 120;
        }
    }

    /**
     * Method is used to get the revertPriority data member
     * 
     * @return an int object with the revertPriority value if it exists, 
     * else 0
     */
    public final int getRevertPriority() {
        try {
            return getIntegerElement(REVERT_PRIORITY);
        }
        catch(IllegalArgumentException iae) {
            // A stored priority of 0 and a failed lookup give the same result.
            return 0;
        }
    }
    
	/**
	 * Constructor
	 * 
	 * @param parmSrc - the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlDevicePoolObject(XmlNode parmSrc) {
		// All setup from parmSrc is done by XmlDocument.
		super(parmSrc);
	}
}

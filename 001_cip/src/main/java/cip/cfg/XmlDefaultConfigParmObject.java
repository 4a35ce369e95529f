package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlObjectListField;
import cip.xml.XmlTextField;

/**
 * This class contains data members corresponding to DefaultCfgParms in
 * the database
 */
public final class XmlDefaultConfigParmObject extends XmlDocument {
	//
	//	@@ XML Element 
	//
	
	/**
	 * Name of the Call Manager Group element
	 */
	final private static String CALL_MGR_GRP = "callManagerGroup";
	
	/**
	 * Name of the autoRegistration element
	 */
	final private static String AUTO_REG = "autoRegistration";
	
	/**
	 * Name of the autoRegistrationName element
	 */
	final private static String AUTO_REG_NAME = "autoRegistrationName";
	
	/**
	 * Name of the Load 7960 element
	 */
	final private static String LOAD_7960 = "loadInformation00007";
	
	/**
	 * Name of the Load 7970 element
	 */
	final private static String LOAD_7970 = "loadInformation30006";
	
	/**
	 * Name of the Load Communicator element
	 */
	final private static String LOAD_COMMUNICATOR = "loadInformation30016";
	
	/**
	 * Name of the Load Makaha61 element
	 */
	final private static String LOAD_MAKAHA61 = "loadInformation30018";
	
    /**
     * Name of the Load St Croix element
     */
    final private static String LOAD_STCROIX = "loadInformation119";
    
    /**
     * Name of the Load Makaha41 element
     */
    final private static String LOAD_MAKAHA41 = "loadInformation115";
    
    /**
     * Name of the Load Turbocharge element
     */
    final private static String LOAD_TURBOCHARGE = "loadInformation307";   
    
    /**
     * Name of the Load Goped element
     */
    final private static String LOAD_GOPED = "loadInformation348";   
    
    /**
     * Name of the Load Makaha61GE element
     */
    final private static String LOAD_MAKAHA61GE = "loadInformation308";   
    
    /**
     * Name of the Load Makaha41GE element
     */
    final private static String LOAD_MAKAHA41GE = "loadInformation309";   

    /**
     * Name of the Load Turboprop element
     */
    final private static String LOAD_TURBOPROP = "loadInformation369";   

    /**
     * Name of the Load Caffreys62G element
     */
    final private static String LOAD_CAFFREYS62G = "loadInformation404";   
    
    /**
     * Name of the Load Caffreys42G element
     */
    final private static String LOAD_CAFFREYS42G = "loadInformation434";   

    /**
     * Name of the Load Beamish65G element
     */
    final private static String LOAD_BEAMISH65G = "loadInformation436";   

    /**
     * Name of the Load Beamish45G element
     */
    final private static String LOAD_BEAMISH45G = "loadInformation435";   

    /**
     * Name of the Load Murphys75G element
     */
    final private static String LOAD_MURPHY75G = "loadInformation437";   

    /**
     * @see cip.xml.XmlDocument#getXmlNodeMap()
     */
    @Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
        // The last argument of each string entry here is blank except for autoRegistration, which
        // carries "enabled". The getters below do not read that value; each returns a blank string
        // when its lookup throws. Changing a value here therefore leaves the getter fallbacks as
        // they are.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
        		new XmlNodeMap[] {
        			new XmlObjectListField(CALL_MGR_GRP, XmlCallManagerGroupObject.class, 0, 1),
        			new XmlTextField(AUTO_REG, false, 0, 33, "enabled"),
        			new XmlTextField(AUTO_REG_NAME, false, 0, 33, ""),
        			new XmlTextField(LOAD_7960, false, 0, 65, ""),
        			new XmlTextField(LOAD_7970, false, 0, 65, ""),
        			new XmlTextField(LOAD_COMMUNICATOR, false, 0, 65, ""),
        			new XmlTextField(LOAD_MAKAHA61, false, 0, 33, ""),
        			new XmlTextField(LOAD_STCROIX, false, 0, 33, ""),
        			new XmlTextField(LOAD_MAKAHA41, false, 0, 33, ""),
        			new XmlTextField(LOAD_TURBOCHARGE, false, 0, 33, ""),
        			new XmlTextField(LOAD_GOPED, false, 0, 33, ""),
        			new XmlTextField(LOAD_MAKAHA61GE, false, 0, 33, ""),
        			new XmlTextField(LOAD_MAKAHA41GE, false, 0, 33, ""),
        			new XmlTextField(LOAD_TURBOPROP, false, 0, 33, ""),
        			new XmlTextField(LOAD_CAFFREYS62G, false, 0, 33, ""),
        			new XmlTextField(LOAD_CAFFREYS42G, false, 0, 33, ""),
        			new XmlTextField(LOAD_BEAMISH65G, false, 0, 33, ""),
        			new XmlTextField(LOAD_BEAMISH45G, false, 0, 33, ""),
        			new XmlTextField(LOAD_MURPHY75G, false, 0, 33, ""),
        		});
    }
    
    /**
     * Method is used to get the callMgrGrp data member
     * 
     * @return an instance of XmlCallManagerGroupObject class
     */
    public final XmlCallManagerGroupObject getCallMgrGrp() { 
        // The callManagerGroup entry in the node map names XmlCallManagerGroupObject. If that
        // class is changed there, change this cast as well, or it will throw ClassCastException.
        return (XmlCallManagerGroupObject) getElement(CALL_MGR_GRP);
    }
    
    /**
     * Method is used to get the autoConf data member
     * 
     * @return a String object with the autoConf value if it exists, else
     * a blank string
     */
    public final String getAutoregConf() {
        // The node map lists "enabled" for autoRegistration, but a lookup that throws here still
        // yields a blank string, not "enabled".
        try {
            return getStringElement(AUTO_REG);
        }
        catch(IllegalArgumentException iae) {
            // An IllegalArgumentException is turned into a blank string, so callers never see it.
            // They also cannot tell a failed lookup from a stored blank value.
            return "";
        }
    }
    
    /**
     * Method is used to get the autoregName data member
     * 
     * @return a String object with the autoRegName value if it exists, else
     * a blank string
     */
    public final String getAutoregName() {
        try {
            return getStringElement(AUTO_REG_NAME);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the load7960 data member
     * 
     * @return a String object with the load7960 value if it exists, else
     * a blank string
     */
    public final String getLoad7960() {
        // loadInformation00007, loadInformation30006 and loadInformation30016 are given 65 in the
        // node map where the other load elements are given 33. Keep any new load entry's numbers
        // matched to its own element rather than copied from a neighbour.
        try {
            return getStringElement(LOAD_7960);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the load7970 data member
     * 
     * @return a String object with the load7970 value if it exists, else
     * a blank string
     */
    public final String getLoad7970() {
        try {
            return getStringElement(LOAD_7970);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadCommunicator data member
     * 
     * @return a String object with the loadCommunicator value if it exists,
     * else a blank string
     */
    public final String getLoadCommunicator() {
        try {
            return getStringElement(LOAD_COMMUNICATOR);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadMakha61 data member
     * 
     * @return a String object with the loadMakha61 value if it exists,
     * else a blank string
     */
    public final String getLoadMakha61() {
        // This getter reads LOAD_MAKAHA61, even though the method name is spelled differently.
        // Callers use the method name as it stands.
        try {
            return getStringElement(LOAD_MAKAHA61);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadStCroix data member
     * 
     * @return a String object with the loadStCroix value if it exists,
     * else a blank string
     */
    public final String getLoadStCroix() {
        try {
            return getStringElement(LOAD_STCROIX);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadMakha41 data member
     * 
     * @return a String object with the loadMakha41 value if it exists,
     * else a blank string
     */
    public final String getLoadMakaha41() {
        try {
            return getStringElement(LOAD_MAKAHA41);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadTurboCharge data member
     * 
     * @return a String object with the loadTurboCharge value if it exists,
     * else a blank string
     */
    public final String getLoadTurboCharge() {
        try {
            return getStringElement(LOAD_TURBOCHARGE);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadGoped data member
     * 
     * @return a String object with the loadGoped value if it exists,
     * else a blank string
     */
    public final String getLoadGoped() {
        try {
            return getStringElement(LOAD_GOPED);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadMakaha61GE data member
     * 
     * @return a String object with the loadMakaha61GE value if it exists,
     * else a blank string
     */
    public final String getLoadMakha61GE() {
        try {
            return getStringElement(LOAD_MAKAHA61GE);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadMakaha41GE data member
     * 
     * @return a String object with the loadMakaha41GE value if it exists,
     * else a blank string
     */
    public final String getLoadMakha41GE() {
        try {
            return getStringElement(LOAD_MAKAHA41GE);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadTurboProp data member
     * 
     * @return a String object with the loadTurboProp value if it exists,
     * else a blank string
     */
    public final String getLoadTurboProp() {
        try {
            return getStringElement(LOAD_TURBOPROP);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadCaffreys62G data member
     * 
     * @return a String object with the loadCaffreys62G value if it exists,
     * else a blank string
     */
    public final String getLoadCaffreys62G() {
        try {
            return getStringElement(LOAD_CAFFREYS62G);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadCaffreys42G data member
     * 
     * @return a String object with the loadCaffreys42G value if it exists,
     * else a blank string
     */
    public final String getLoadCaffreys42G() {
        try {
            return getStringElement(LOAD_CAFFREYS42G);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadBeamish65G data member
     * 
     * @return a String object with the loadBeamish65G value if it exists,
     * else a blank string
     */
    public final String getLoadBeamish65() {
        // LOAD_BEAMISH65G is loadInformation436 and LOAD_BEAMISH45G is loadInformation435. The
        // numeric suffixes do not follow the order of the constant names, so check the pairing
        // before swapping or copying these getters.
        try {
            return getStringElement(LOAD_BEAMISH65G);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadBeamish45G data member
     * 
     * @return a String object with the loadBeamish45G value if it exists,
     * else a blank string
     */
    public final String getLoadBeamish45() {
        // Reads loadInformation435, one below the element read by getLoadBeamish65.
        try {
            return getStringElement(LOAD_BEAMISH45G);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
    /**
     * Method is used to get the loadMurphys75G data member
     * 
     * @return a String object with the loadMurphys75G value if it exists,
     * else a blank string
     */
    public final String getLoadMurphys75G() {
        try {
            // The constant is LOAD_MURPHY75G and the getter is getLoadMurphys75G. Both names are
            // kept exactly as they are.
            return getStringElement(LOAD_MURPHY75G);
        }
        catch(IllegalArgumentException iae) {
            return "";
        }
    }
    
	/**
	 * Constructor
	 * 
	 * @param parmSrc - the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlDefaultConfigParmObject(XmlNode parmSrc) {
		// All setup from parmSrc happens in the XmlDocument constructor. This class adds only the
		// node map and the typed getters.
		super(parmSrc);
	}
}

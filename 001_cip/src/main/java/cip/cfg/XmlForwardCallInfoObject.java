package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlBooleanField;

/**
 * This class contains data elements corresponding to the forward call info
 * element in the database
 *
 */
public final class XmlForwardCallInfoObject extends XmlElementObject {
    /**
     * Name of the caller name element
     */
    final private static String CALLER_NAME = "callerName";
    
    /**
     * Name of the caller number element
     */
    final private static String CALLER_NUMBER = "callerNumber";
    
    /**
     * Name of the redirected number element
     */
    final private static String REDIRECT_NUMBER = "redirectedNumber";
    
    /**
     * Name of the dialed number element
     */
    final private static String DIALED_NUMBER = "dialedNumber";
    
    /**
     * @see cip.xml.XmlDocument#getXmlNodeMap()
     */
    @Override
    protected final XmlNodeMap[] getXmlNodeMap() {
        // This map is returned on its own, without super.getXmlNodeMap(). The third argument of
        // each entry matches its getter's fallback: true for callerName and dialedNumber, false
        // for callerNumber and redirectedNumber. Keep each pair in step.
        return new XmlNodeMap[] {
            new XmlBooleanField(CALLER_NAME, false, true),
            new XmlBooleanField(CALLER_NUMBER, false, false),
            new XmlBooleanField(REDIRECT_NUMBER, false, false),
            new XmlBooleanField(DIALED_NUMBER, false, true)
        };
    }

    /**
     * Method is used to get the callerName data member
     * 
     * @return a boolean object representing the callerName value if it exists,
     * else true
     */
    public final boolean getCallerName() {
        try {
            return getBooleanElement(CALLER_NAME);
        }
        catch (IllegalArgumentException iae) {
            // true matches the third argument of the callerName entry.
            return true;
        }
    }
    
    /**
     * Method is used to get the callerNum data member
     * 
     * @return a boolean object representing the callerNum value if it exists,
     * else false
     */
    public final boolean getCallerNum() {
        try {
            return getBooleanElement(CALLER_NUMBER);
        }
        catch (IllegalArgumentException iae) {
            // false matches the third argument of the callerNumber entry.
            return false;
        }
    }
    
    /**
     * Method is used to get the redirectNum data member
     * 
     * @return a boolean object representing the redirectNum value if it 
     * exists, else false
     */
    public final boolean getRedirectNum() {        
        try {
            return getBooleanElement(REDIRECT_NUMBER);
        }
        catch(IllegalArgumentException iae) {
            return false;
        }
    }
    
    /**
     * Method is used to get the dialNum data member
     * 
     * @return a boolean object representing the dialNum value if it 
     * exists, else true
     */
    public final boolean getDialNum() {
        try {
            return getBooleanElement(DIALED_NUMBER);
        }
        catch(IllegalArgumentException iae) {
            // true matches the third argument of the dialedNumber entry.
            return true;
        }
    }
    
    /**
     * Constructor
     * 
     * @param parmSrc the source of the XML content used to
     *        populate this instance
     */
    public XmlForwardCallInfoObject(XmlNode parmSrc) {
        super(parmSrc);
    }
}

package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlByteField;

/**
 * This class contains port data members corresponding to the Ports 
 * element in the database
 */
public final class XmlPortsObject extends XmlElementObject {
    /**
     * Name of the ethernet phone port element
     */
    private final static String ETH_PORT = "ethernetPhonePort";
    
    /**
     * Name of the sip port element
     */
    private final static String SIP_PORT = "sipPort";
    
    /**
     * Name of the secured sip port element
     */
    private final static String SECURED_SIP_PORT = "securedSipPort";
    
    /**
     * @see cip.xml.XmlDocument#getXmlNodeMap()
     */
    @Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
        // The last arguments 2000, 5060 and 0 match the fallbacks in getEthernetPort, getSipPort
        // and getSecuredSipPort. Change each pair together.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] {
                    new XmlByteField(ETH_PORT, false, 0, Integer.MAX_VALUE, 2000),
                    new XmlByteField(SIP_PORT, false, 0, Integer.MAX_VALUE, 5060),
                    new XmlByteField(SECURED_SIP_PORT, false, 0, Integer.MAX_VALUE, 0)
                });
    }
    
    /**
     * Method is used to get the ethernetPort data member 
     * 
     * @return an int value with the ethernet port number if it exists, 
     * the default of 2000 otherwise
     */
    public final int getEthernetPort() {
        try
        {
            return getIntegerElement(ETH_PORT);
        }
        catch (IllegalArgumentException iae) {
            // 2000 is returned only when the lookup throws.
            return 2000;
        }
    }
    
    /**
     * Method is used to get the sipPort data member
     * 
     * @return an int value with the Sip Port if it exists, the default port
     * 5060 otherwise
     */
    public final int getSipPort() {
        try
        {
            return getIntegerElement(SIP_PORT);
        }
        catch (IllegalArgumentException iae) {
            // 5060 is returned only when the lookup throws.
            return 5060;
        }
    }
    
    /**
     * Method is used to get the securedSipPort data member
     * 
     * @return an int value with the SecuredSip Port if it exists, the default port
     * 0 otherwise
     */
    public final int getSecuredSipPort() {
        try
        {
            return getIntegerElement(SECURED_SIP_PORT);
        }
        catch (IllegalArgumentException iae) {
            // Callers cannot tell a stored 0 from a failed lookup, because both give 0.
            return 0;
        }
    }
    
    
	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlPortsObject(XmlNode parmSrc) {
		// All setup from parmSrc is done by XmlElementObject.
		super(parmSrc);
	}
}

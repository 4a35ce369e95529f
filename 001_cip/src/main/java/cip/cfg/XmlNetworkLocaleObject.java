package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlTextField;

/**
 * This class contains data members corresponding to Network Locale element
 * in the database
 */
public final class XmlNetworkLocaleObject extends XmlElementObject {
	/**
	 * Name of the name element
	 */
	final private static String NAME = "name";
	
	/**
	 * Name of the version element
	 */
	final private static String VERSION = "version";
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
		// Both entries have a blank last argument, which matches the getter fallbacks below.
		return XmlNodeMap.merge(super.getXmlNodeMap(),
			new XmlNodeMap[] {
				new XmlTextField(NAME, false, 0, 50, ""),
				new XmlTextField(VERSION, false, 0, 50, "")
			});
	}
	
	/**
	 * Method is used to get the name data member
	 * 
	 * @return a String object with the name value if it exists, else a 
	 * blank string
	 */
	public final String getName() {
		try {
			return getStringElement(NAME);
		}
		catch(IllegalArgumentException iae) {
			// A blank result may mean the lookup failed or the stored value is blank.
			return "";
		}
	}
	
	/**
	 * Method is used to get the version data member
	 * 
	 * @return a String object with the version value if it exists, else a
	 * blank string
	 */
	public final String getVersion() {
		try {
			return getStringElement(VERSION);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlNetworkLocaleObject(XmlNode parmSrc) {
		// All setup from parmSrc is done by XmlElementObject.
		super(parmSrc);
	}
}

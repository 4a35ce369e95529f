package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlIntegerField;
import cip.xml.XmlTextField;

/**
 * This class is used to implement the NTP element in the heirarchy
 *
 */
public final class XmlNtpObject extends XmlElementObject {
	/**
	 * Name of the ntp priority attribute
	 */
	final private static String PRIORITY = "priority";
	
	/**
	 * Name of the ntp name element
	 */
	final private static String NAME = "name";
	
	/**
	 * Name of the ntp mode element
	 */
	final private static String NTP_MODE = "ntpMode";
	
	//
	//	@@ Overridden XmlDocument Methods
	//
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
		// priority is an attribute built with m, the same as button in XmlLineObject. name and
		// ntpMode are elements.
		return XmlNodeMap.merge(super.getXmlNodeMap(),
			new XmlNodeMap[] {
				new XmlIntegerField(PRIORITY, false, 0, 255, 0),
				new XmlTextField(NAME, false, 0, 48, ""),
				new XmlTextField(NTP_MODE, false, 0, 64, "")
			});
	}
	
	/**
	 * Method is used to get the priority data member
	 * 
	 * @return an int object with the priority value if it exists, else 
	 * zero
	 */
	public final int getPriority() {
		try {
			return getIntegerAttribute(PRIORITY);
		}
		catch (IllegalArgumentException iae) {
			// 0 matches the last argument of the priority entry. A stored 0 and a failed lookup
			// look the same.
			return 0;
		}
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
			return "";
		}
	}
	
	/**
	 * Method is used to get the NTP Mode data member
	 * 
	 * @return a String object with the NTP Mode value if it exists, else a
	 * blank string
	 */
	public final String getNtpMode() {
		try {
			return getStringElement(NTP_MODE);
		}
		catch(IllegalArgumentException iae) {
			return "";
		}
	}

	/**
	 * All setup from parmSrc is done by XmlElementObject. This class adds only the node map and getters.
	 */
	public XmlNtpObject(XmlNode parmSrc) {
		super(parmSrc);
	}
}

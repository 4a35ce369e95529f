package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

/**
 * This class contains data objects corresponding to the NTP element
 * in the database
 */
public final class XmlNtpsObject extends XmlDocument {

    /**
     * Name of the NTP Object element
     */
    private static final String NTP = "ntp";
    
	//
	//	@@ Overridden XmlDocument Methods
	//
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap()
	{	
		// The only entry is the repeated ntp element, whose items are read as XmlNtpObject.
		return XmlNodeMap.merge(super.getXmlNodeMap(),
			new XmlNodeMap[] {
			    new XmlObjectListField(NTP, XmlNtpObject.class, 0, 8)
			});
	}
	
	/**
	 * Method is used to get the Ntp element
	 * 
	 * @return an instance of XmlNtpObject if it exists
	 */
	public final XmlNtpObject getNtpObj() {
		// Returns only the single element getElement gives for "ntp". Use getNtpIter to reach them
		// all.
		return (XmlNtpObject) getElement(NTP);
	}
	
	/**
	 * Method is used to get the Ntp Iterator
	 * 
	 * @return an iterator of XmlNtpObjects
	 */
	public final Iterator getNtpIter()
	{
		// The iterator is raw, so callers cast each item to XmlNtpObject.
		return getElements(NTP).iterator();
	}

	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlNtpsObject(XmlNode parmSrc) {
		super(parmSrc);
	}	
}

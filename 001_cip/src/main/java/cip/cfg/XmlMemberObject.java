package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlObjectListField;
import cip.xml.XmlIntegerField;

/**
 * Holds a priority attribute and a callManager child, which is read as XmlCallManagersObject.
 */
public final class XmlMemberObject extends XmlDocument {
    /**
	 * Name of the member Priority attribute
	 */
	final private static String PRIORITY = "priority";
	
	final private static String CALL_MANAGERS = "callManager";
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
		return XmlNodeMap.merge(super.getXmlNodeMap(),
			new XmlNodeMap[] {
				new XmlIntegerField(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
				new XmlObjectListField(CALL_MANAGERS, XmlCallManagersObject.class, 1, 1) 
			});
	}
	
	/**
	 * Method is used to get the priority data member
	 * 
	 * @return an int object with the priority value if it exists, else 
	 * -1
	 */
	public final int getPriority()
	{
		try {
			return getIntegerAttribute(PRIORITY);
		}
		catch (IllegalArgumentException iae) {
			// -1 is also the last argument of the priority entry. Keep the two in step.
			return -1;
		}
	}
	
	public final XmlCallManagersObject getCallMgrs()
	{
		// The callManager entry names XmlCallManagersObject, so this cast depends on that entry.
		return (XmlCallManagersObject) getElement(CALL_MANAGERS);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlMemberObject(XmlNode parmSrc) {
		super(parmSrc);
	}
}

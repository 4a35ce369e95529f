package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.bm;
import cip.xml.bt;
import cip.xml.g;
import cip.xml.m;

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
	final protected bm[] getXmlNodeMap() {	
		return bm.a(super.getXmlNodeMap(),
			new bm[] {
				new m(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
				new g(CALL_MANAGERS, XmlCallManagersObject.class, 1, 1) 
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
	public XmlMemberObject(bt parmSrc) {
		super(parmSrc);
	}
}

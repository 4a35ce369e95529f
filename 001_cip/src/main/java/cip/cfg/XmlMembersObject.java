package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlObjectListField;

import java.util.Iterator;

/**
 * Wraps the member elements, each of which is read as XmlMemberObject.
 */
public final class XmlMembersObject extends XmlDocument {
	/**
	 * Name of the member element
	 */
	final private static String MEMBER = "member";
	
	/**
	 * @see cip.xml.XmlDocument#getXmlNodeMap()
	 */
	@Override
	final protected XmlNodeMap[] getXmlNodeMap() {	
		return XmlNodeMap.merge(super.getXmlNodeMap(),
			new XmlNodeMap[] {
				new XmlObjectListField(MEMBER, XmlMemberObject.class, 1, 5)
			});
	}
	
	public final XmlMemberObject getMemberObj()
	{
		// This returns the one element getElement gives for "member". Use getMemberIter to see
		// every member.
		return (XmlMemberObject) getElement(MEMBER);
	}
	
	/**
	 * Method is used to get the member iterator
	 * 
	 * @return an iterator of XmlMemberObject elements
	 */
	public final Iterator getMemberIter()
	{
		// The iterator is raw, so callers cast each item to XmlMemberObject.
		return getElements(MEMBER).iterator();
	}
	
	/**
	 * Constructor
	 * 
	 * @param parmSrc the source of the XML content used to
	 *		  populate this instance
	 */
	public XmlMembersObject(XmlNode parmSrc) {
		super(parmSrc);
	}
}

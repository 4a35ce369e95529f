/*
 * Holds the optional list of CAPF entries, adding one capf child field of type XmlCapInfoObject to
 * the parent's map and returning it through getCapf.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

final public class XmlCapfListObject
    extends XmlDocument
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		// optional
		new XmlObjectListField(CAPF, XmlCapInfoObject.class, 0, 1)
	    });
    }

    public final XmlCapInfoObject getCapf()
    {
	// The result of getElement is cast without a try block, so any exception it throws reaches the
	// caller.
	return (XmlCapInfoObject) getElement(CAPF);
    }


    private final static String CAPF = "capf";

    public XmlCapfListObject(final XmlNode owner)
    {
	super(owner);
    }

}

/*
 * Reads up to three concentrator URLs from the configuration XML. getXmlNodeMap adds the url1 to
 * url3 text fields to the parent's map, and each getter returns its string, or an empty string
 * when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

final public class XmlConcentratorAddressesObject
    extends XmlElementObject
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		// optional
		new XmlTextField(URL1, false, 0, 255, ""),
		new XmlTextField(URL2, false, 0, 255, ""),
		new XmlTextField(URL3, false, 0, 255, "")
	    });
    }

    /**
     * The three getters differ only in their key, and an unreadable URL and an empty one both come
     * back as an empty string, so callers cannot tell them apart.
     */
    public final String getUrl1()
    {
	try {
	    return getStringElement(URL1);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getUrl2()
    {
	try {
	    return getStringElement(URL2);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getUrl3()
    {
	try {
	    return getStringElement(URL3);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }


    private final static String URL1 = "url1";
    private final static String URL2 = "url2";
    private final static String URL3 = "url3";

    public XmlConcentratorAddressesObject(final XmlNode owner)
    {
	super(owner);
    }

}

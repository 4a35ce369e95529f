package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a MenuItem of a menu object: its label and the URL run when it is chosen.
 */
public class XmlMenuItemElement extends XmlElementObject
{
    private static final String NAME = "Name";
    private static final String URL = "URL";

    @Override
    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlTextField(NAME, false, 0, 64, ""),
                new XmlTextField(URL, false, 0, 256, "")};
    }

    public final String getName()
    {
        return getStringElement(NAME);
    }

    public final String getUrl()
    {
        return getStringElement(URL);
    }

    public XmlMenuItemElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

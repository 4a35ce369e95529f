package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a SoftKeyItem of a displayable object: its label, the URL run when the key
 * is released and, optionally, the URL run when it is pressed.
 */
public final class XmlSoftKeyElement extends XmlElementObject
{
    private static final String NAME = "Name";
    private static final String URL = "URL";
    private static final String URL_DOWN = "URLDown";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlTextField(NAME, false, 0, 32, ""),
                new XmlTextField(URL, false, 0, 256, ""),
                new XmlTextField(URL_DOWN, false, 0, 256, "")};
    }

    public final String getName()
    {
        return getStringElement(NAME);
    }

    public final String getUrl()
    {
        return getStringElement(URL);
    }

    public final String getUrlDown()
    {
        return getStringElement(URL_DOWN);
    }

    public XmlSoftKeyElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

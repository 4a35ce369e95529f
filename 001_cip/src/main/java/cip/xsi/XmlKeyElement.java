package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a KeyItem of a displayable object: the key it catches and the URLs run
 * when the key is released and pressed.
 */
public final class XmlKeyElement extends XmlElementObject
{
    private static final String KEY = "Key";
    private static final String URL = "URL";
    private static final String URL_DOWN = "URLDown";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlTextField(KEY, true, 1, 32),
                new XmlTextField(URL, false, 0, 256, ""),
                new XmlTextField(URL_DOWN, false, 0, 256, "")};
    }

    public final String getKeyValue()
    {
        return getStringElement(KEY);
    }

    public final String getUrl()
    {
        return getStringElement(URL);
    }

    public final String getUrlDown()
    {
        return getStringElement(URL_DOWN);
    }

    public XmlKeyElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

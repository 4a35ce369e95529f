package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a text object: a Text element shown as the body of the screen.
 */
public final class XmlTextObject extends XmlDisplayableObject
{
    private static final String TEXT = "Text";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlTextField(TEXT, false, 0, 4000, "")});
    }

    public final String getText()
    {
        return getStringElement(TEXT);
    }

    public XmlTextObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

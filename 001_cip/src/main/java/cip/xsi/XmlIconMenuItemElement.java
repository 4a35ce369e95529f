package cip.xsi;

import cip.xml.XmlByteField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

/**
 * This class represents a MenuItem with an icon: the IconIndex names an IconItem of the object, -1
 * (the default) means no icon.
 */
public final class XmlIconMenuItemElement extends XmlMenuItemElement
{
    private static final String ICON_INDEX = "IconIndex";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlByteField(ICON_INDEX, false, -1, 9, -1)});
    }

    public final int getIconIndex()
    {
        return getIntegerElement(ICON_INDEX);
    }

    public XmlIconMenuItemElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

/*
 * Describes one icon of an icon menu by its Index, Width, Height, Depth and Data child elements,
 * declared in the field map that getXmlNodeMap builds; each getter reads the value held under that
 * name.
 */
package cip.xsi;

import cip.xml.XmlByteArrayField;
import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

/**
 * This class represents the IconItem of an icon menu: the pixels of the icon that MenuItems name
 * by its Index.
 */
public final class XmlIconItemElement extends XmlElementObject
{
    private static final String INDEX = "Index";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // Index is bounded 0 to 9, matching the IconIndex bounds of XmlIconMenuItemElement apart
        // from its -1 and the ten IconItem elements an icon menu allows; Data, bounded 1 to 40,
        // has a null default.
        return new XmlNodeMap[]{
                new XmlByteField(INDEX, true, 0, 9),
                new XmlByteField(WIDTH, true, 1, 16),
                new XmlByteField(HEIGHT, true, 1, 10),
                new XmlByteField(DEPTH, true, 1, 2),
                new XmlByteArrayField(DATA, true, 1, 40, null, true) };
    }

    public final int getIndex()
    {
        return getIntegerElement(INDEX);
    }

    public final int getWidth()
    {
        return getIntegerElement(WIDTH);
    }

    public final int getHeight()
    {
        return getIntegerElement(HEIGHT);
    }

    public final int getDepth()
    {
        return getIntegerElement(DEPTH);
    }

    public final byte[] getData()
    {
        return getByteArrayElement(DATA);
    }

    public XmlIconItemElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

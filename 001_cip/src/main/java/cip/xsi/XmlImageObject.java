/*
 * Reads an inline image screen: the base displayable fields plus size, depth, pixel Data and an
 * optional position, each returned by a getter that reads the parsed value under its element name.
 */
package cip.xsi;

import cip.xml.XmlByteArrayField;
import cip.xml.XmlByteField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

/**
 * This class represents an image object: an image given inline as hexadecimal pixel data, and
 * where it is placed.
 */
public final class XmlImageObject extends XmlDisplayableObject
{
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // Width, Height, Depth and Data are required, and Data is bounded 0 to 2200. The position
        // bounds end one below the size bounds, LocationX at 132 against Width 133 and LocationY
        // at 64 against Height 65, and both default to 0.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{
                    new XmlByteField(WIDTH, true, 1, 133),
                    new XmlByteField(HEIGHT, true, 1, 65),
                    new XmlByteField(DEPTH, true, 1, 2),
                    new XmlByteArrayField(DATA, true, 0, 2200, null, true),
                    new XmlByteField(LOCATION_X, false, -1, 132, 0),
                    new XmlByteField(LOCATION_Y, false, -1, 64, 0)});
    }

    public final int getLocationX()
    {
        return getIntegerElement(LOCATION_X);
    }

    public final int getLocationY()
    {
        return getIntegerElement(LOCATION_Y);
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

    public XmlImageObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

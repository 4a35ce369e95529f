/*
 * Reads a status-area screen with an inline image: the base displayable fields plus text, timer,
 * image size, depth, pixel Data and position. Every field it adds is optional, so each getter has
 * a default to fall back on when its element is absent.
 */
package cip.xsi;

import cip.xml.XmlByteArrayField;
import cip.xml.XmlByteField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a status object: a text and an inline image (hexadecimal pixel data) shown
 * in the status area for Timer seconds (0: until replaced).
 */
public final class XmlStatusObject extends XmlDisplayableObject
{
    private static final String TEXT = "Text";
    private static final String TIMER = "Timer";
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // Defaults are: Text empty, Timer 0, Width and Height 0, Depth 2, Data an empty array,
        // position -1. Width goes up to 106 and Height up to 21, while LocationX and LocationY
        // stop at 105 and 20, one below them; Data holds 0 to 562 bytes, and Timer 0 to 65535.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{
                    new XmlTextField(TEXT, false, 0, 32, ""),
                    new XmlByteField(TIMER, false, 0, 65535, 0),
                    new XmlByteField(WIDTH, false, 0, 106, 0),
                    new XmlByteField(HEIGHT, false, 0, 21, 0),
                    new XmlByteField(DEPTH, false, 1, 2, 2),
                    new XmlByteArrayField(DATA, false, 0, 562, new byte[0], true),
                    new XmlByteField(LOCATION_X, false, -1, 105, -1),
                    new XmlByteField(LOCATION_Y, false, -1, 20, -1)});
    }

    public final String getText()
    {
        return getStringElement(TEXT);
    }

    public final int getTimer()
    {
        return getIntegerElement(TIMER);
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

    public final int getLocationX()
    {
        return getIntegerElement(LOCATION_X);
    }

    public final int getLocationY()
    {
        return getIntegerElement(LOCATION_Y);
    }

    public XmlStatusObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

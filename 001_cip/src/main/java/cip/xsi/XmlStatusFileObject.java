/*
 * Reads a status-area screen whose image comes from a URL: the base displayable fields plus text,
 * timer, URL and position, returned by the getters.
 */
package cip.xsi;

import cip.xml.XmlByteField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents a status file object: a text and the URL of an image shown in the status
 * area for Timer seconds (0: until replaced).
 */
public final class XmlStatusFileObject extends XmlDisplayableObject
{
    private static final String TEXT = "Text";
    private static final String TIMER = "Timer";
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String URL = "URL";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // Only URL is required, at 1 to 256 characters. Timer is bounded 0 to 65535 and defaults
        // to 0. LocationX and LocationY default to -1 rather than the 0 used in
        // XmlImageFileObject, and their upper bounds of 105 and 20 are the same as in
        // XmlStatusObject.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{
                    new XmlTextField(TEXT, false, 0, 32, ""),
                    new XmlByteField(TIMER, false, 0, 65535, 0),
                    new XmlTextField(URL, true, 1, 256),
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

    public final String getUrl()
    {
        return getStringElement(URL);
    }

    public final int getLocationX()
    {
        return getIntegerElement(LOCATION_X);
    }

    public final int getLocationY()
    {
        return getIntegerElement(LOCATION_Y);
    }

    public XmlStatusFileObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

/*
 * Reads an image-file screen: the base displayable fields plus a required URL and an optional
 * position, which the getters return.
 */
package cip.xsi;

import cip.xml.XmlByteField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents an image file object: the URL of an image and where it is placed.
 */
public final class XmlImageFileObject extends XmlDisplayableObject
{
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String URL = "URL";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // URL must be 1 to 256 characters long; LocationX and LocationY default to 0 when absent
        // and are bounded -1 to 319 and -1 to 167.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{
                    new XmlTextField(URL, true, 1, 256),
                    new XmlByteField(LOCATION_X, false, -1, 319, 0),
                    new XmlByteField(LOCATION_Y, false, -1, 167, 0)});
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

    public XmlImageFileObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

/*
 * Icon item element holding an Index byte field and a URL text field. Both getters call the base
 * accessors with no catch.
 */
package cip.xsi;

import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

public final class XmlIconFileItemElement extends XmlElementObject
{
    private static final String INDEX = "Index";
    private static final String URL = "URL";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlByteField(INDEX, true, 0, 9),
                new XmlTextField(URL, true, 1, 256) };
    }

    /**
     * XmlIconFileMenuObject matches each menu item's icon index against this value in its parse
     * check.
     */
    public final int getIndex()
    {
        return getIntegerElement(INDEX);
    }

    public final String getUrl()
    {
        return getStringElement( URL );
    }
    
    public XmlIconFileItemElement( final XmlNode m_XmlNode ){
        super( m_XmlNode );
    }
}

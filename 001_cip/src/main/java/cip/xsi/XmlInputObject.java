package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class represents an input object: the URL that the entered values are sent to.
 */
public final class XmlInputObject extends XmlDisplayableObject
{
    private static final String URL = "URL";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlTextField(URL, true, 1, 256)});
    }

    public XmlInputObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

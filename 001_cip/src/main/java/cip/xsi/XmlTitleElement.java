package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;

/**
 * This class represents the Title element of a displayable object; its text is the title.
 */
public final class XmlTitleElement extends XmlElementObject
{
    public final String getTitle()
    {
        return getNodeText();
    }

    public XmlTitleElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

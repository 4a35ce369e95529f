package cip.xsi;

import cip.xml.XmlNode;

/**
 * This class represents a MenuItem of a graphic file menu.
 */
public final class XmlTouchMenuItemElement extends XmlMenuItemElement
{
    public XmlTouchMenuItemElement( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

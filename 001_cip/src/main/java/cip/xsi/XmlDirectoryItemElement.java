/*
 * Directory entry element with two text children, Name and Telephone, declared in its field map.
 * Each getter reads its child through the base string accessor and turns an
 * IllegalArgumentException into an empty string.
 */
package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

public final class XmlDirectoryItemElement extends XmlElementObject
{
    private static final String NAME = "Name";
    private static final String TELEPHONE = "Telephone";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlTextField(NAME, false, 0, 64, ""), 
                new XmlTextField(TELEPHONE, false, 0, 32, "")};
    }

    /**
     * Returns an empty string instead of passing on IllegalArgumentException, so callers never see
     * that exception from either getter.
     */
    public final String getName()
    {
        try
        {
            return getStringElement(NAME);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    public final String getTelephone()
    {
        try
        {
            return getStringElement(TELEPHONE);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }
    
    public XmlDirectoryItemElement( final XmlNode m_XmlNode ){
        super( m_XmlNode );
    }
}

/*
 * Reads an input screen: the base displayable fields plus the required target URL and one to five
 * InputItem elements.
 */
package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlTextField;

/**
 * This class represents an input object: the input items and the URL that the entered values are
 * sent to.
 */
public final class XmlInputObject extends XmlDisplayableObject
{
    private static final String URL = "URL";
    private static final String INPUT_ITEM = "InputItem";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // URL must be 1 to 256 characters; the InputItem list must hold between 1 and 5 items.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlTextField(URL, true, 1, 256),
                    new XmlObjectListField(INPUT_ITEM, XmlInputItemElement.class, 1, 5)});
    }

    public final String getUrl()
    {
        return getStringElement(URL);
    }

    public final XmlInputItemElement[] getInputItems()
    {
        // Copies the Object[] from toArray into a typed array; System.arraycopy throws
        // ArrayStoreException on an element of another type.
        Object[] objectItems = getElements(INPUT_ITEM).toArray();
        XmlInputItemElement[] arrayItems = new XmlInputItemElement[objectItems.length];
        System.arraycopy(objectItems, 0, arrayItems, 0, objectItems.length);
        return arrayItems;
    }

    public XmlInputObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}

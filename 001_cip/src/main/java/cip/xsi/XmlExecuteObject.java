package cip.xsi;

import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlParseException;

/**
 * This class represents an ExecuteObject request, holding one or more ExecuteItem elements.
 */

public final class XmlExecuteObject extends XmlDocument
{

    private static final String EXECUTE_ITEM = "ExecuteItem";
    private final int MAX_EXTERNAL_URLS = 1;

    /**
     * Defines what this type of object is composed of: a list of ExecuteItem elements.
     * 
     * @return XmlNodeMap[], an array of Xml Node types making up the object.
     */
    @Override
    public final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{new XmlObjectListField(EXECUTE_ITEM,
                                        XmlExecuteItemElement.class, 1, 3)};
    }

    /**
     * This retrieves the number of <ExecuteItem> XML elements inside the <ExecuteObject> XML element.
     * 
     * @return int, the number of ExecuteItem elements.
     */
    public int getExecuteItemCount()
    {
        return countElements(new XmlName(EXECUTE_ITEM));
    }

    /**
     * The function getExecuteItems returns the <ExecuteItem> elements.
     * 
     * @return XmlExecuteItemElement[], the executeItems
     */
    public final XmlExecuteItemElement[] getExecuteItems()
    {
        Object[] objectItems = getElements(EXECUTE_ITEM).toArray();
        XmlExecuteItemElement[] arrayItems = new XmlExecuteItemElement[objectItems.length];
        System.arraycopy(objectItems, 0, arrayItems, 0, objectItems.length);

        return arrayItems;
    }

    /**
     * The constructor for XmlExecuteObject.
     * 
     * @param m_XmlNode -- the node holding the received information.
     */
    public XmlExecuteObject(XmlNode m_XmlNode)
    {
        super(m_XmlNode);
    }

    /**
     * Validates that the request only has up to MAX_EXTERNAL_URLS external URLs.
     * 
     * @throws XmlParseException if there are too many external URLs.
     */
    @Override
    protected final void onParseComplete() throws XmlParseException
    {
        XmlExecuteItemElement[] item = getExecuteItems();
        int externalCount = 0;
        String url = new String();

        for (int i = 0; i < item.length; i++)
        {
            url = item[i].getUrl(); // get the URL and check to see if its a HTTP
            // URL to determine if its external or not.
            if ((url.startsWith("http:")) || (url.startsWith("https:")))
            {
                externalCount++; // increment the counter and check to see if the
                // number of URLs exceeds the max number
                // supported.
                if (externalCount > MAX_EXTERNAL_URLS)
                {
                    throw new XmlParseException("Too many URLs in Execute Object");
                }
            }
        }
    }
}

package cip.xsi;

import cip.xml.XmlElementObject;
import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlStringField;

/**
 * This class represents one URL command in an Execute Object, made of a URL and
 * an optional priority.
 */
public final class XmlExecuteItemElement extends XmlElementObject
{

    private static final String PRIORITY = "Priority";
    private static final String URL = "URL";

    /**
     * Defines what this type of object is composed of: a URL attribute and a
     * priority attribute.
     * 
     * @return XmlNodeMap[], an array of Xml Node types making up the item.
     */
    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[]{
                new XmlStringField(URL, true, 1, 256),
                new XmlIntegerField(PRIORITY, false, 0, 65535, 0) };
    }

    /**
     * Returns the priority of this item.
     * 
     * @return int, the priority value coded into the request.
     */
    public final int getPriority()
    {
        return getIntegerAttribute(PRIORITY);
    }

    /**
     * Returns the URL of this item.
     * 
     * @return String, the Url value coded into the request.
     */
    public final String getUrl()
    {
        return getStringAttribute(URL);
    }

    /**
     * The constructor for the XmlExecuteItemElement object.
     * 
     * @param m_XmlNode, the node of the item.
     */
    public XmlExecuteItemElement(final XmlNode m_XmlNode)
    {
        super(m_XmlNode);
    }
}

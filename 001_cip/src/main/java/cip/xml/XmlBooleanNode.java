package cip.xml;

/**
 * This class represents a boolean xml node.
 */
public abstract class XmlBooleanNode extends XmlNodeMap
{
    /**
     * The public constructor.
     * 
     * @param xmlName The name of the node.
     * @param xmlValue The value of the node.
     */
    public XmlBooleanNode(XmlName xmlName, boolean xmlValue)
    {
        super(xmlName, xmlValue ? 1 : 0, 1);
    }

    /**
     * This method is used to create an attribute for the boolean node.
     * 
     * @return The attibute created.
     */
    abstract XmlAttribute createAttribute();
}

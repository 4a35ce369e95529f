package cip.xml;

/**
 * This class is the base of the objects of elements nested in a document, e.g. the entries of a
 * list (see {@link XmlObjectListField}).
 */
public class XmlElementObject extends XmlDocument
{
    /**
     * The public constructor.
     * @param node The element this object is read from.
     */
    public XmlElementObject(XmlNode node)
    {
        super(node);
    }
}

package cip.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Child elements of a document that are documents themselves, each made into an object of the
 * given class (which has a constructor taking the {@link XmlNode}). The bounds apply to the number
 * of such elements.
 */
public class XmlObjectListField extends XmlNodeMap
{
    final Class objectClass;

    /**
     * The public constructor.
     * @param name The name of the child elements.
     * @param objectClass The class of their objects, a subclass of XmlDocument.
     * @param min The least number of elements.
     * @param max The greatest number of elements.
     */
    public XmlObjectListField(String name, Class objectClass, int min, int max)
    {
        super(name, min > 0, min, max);
        this.objectClass = objectClass;
    }

    @Override
    Object read(XmlNode node, boolean validate) throws XmlParseException
    {
        List nodes = node.getChildren(new XmlNameFilter(getName()));
        if (validate && (nodes.size() < min || nodes.size() > max))
        {
            throw new XmlParseException("<" + node.getXmlName() + "> has " + nodes.size() + " " + getName()
                    + ", allowed [" + min + ", " + max + "]");
        }
        List objects = new ArrayList();
        for (int i = 0; i < nodes.size(); i++)
        {
            XmlNode child = (XmlNode) nodes.get(i);
            check(child, validate);
            objects.add(XmlDocument.create(objectClass, child, validate));
        }
        return objects;
    }

    /**
     * Checks one child element before its object is made.
     * @param child The element.
     * @param validate True to apply the rules.
     * @throws XmlParseException If the element breaks a rule.
     */
    void check(XmlNode child, boolean validate) throws XmlParseException
    {
    }

    @Override
    void write(Writer writer, Object value) throws IOException
    {
        List objects = (List) value;
        for (int i = 0; i < objects.size(); i++)
        {
            ((XmlDocument) objects.get(i)).toXml(writer);
        }
    }
}

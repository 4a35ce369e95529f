package cip.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents one element of a parsed XML document: its name, its attributes, its
 * child elements and its text. Document objects are built from it (see {@link XmlDocument}).
 */
public class XmlNode
{
    private final XmlName xmlName;
    private final List attributes = new ArrayList();
    private final List children = new ArrayList();
    private final StringBuffer text = new StringBuffer();

    /**
     * The public constructor.
     * @param xmlName The name of the element.
     */
    public XmlNode(XmlName xmlName)
    {
        this.xmlName = xmlName;
    }

    /**
     * @return The name of the element.
     */
    public final XmlName getXmlName()
    {
        return xmlName;
    }

    /**
     * Adds an attribute.
     * @param attribute The attribute.
     */
    public final void addAttribute(XmlAttribute attribute)
    {
        attributes.add(attribute);
    }

    /**
     * @param name The name of an attribute.
     * @return The value of the attribute, or null if the element has none of that name.
     */
    public final String getAttribute(String name)
    {
        for (int i = 0; i < attributes.size(); i++)
        {
            XmlAttribute a = (XmlAttribute) attributes.get(i);
            if (a.getXmlName().getName().equals(name))
            {
                return a.getXmlValue().getValueString();
            }
        }
        return null;
    }

    /**
     * Adds a child element.
     * @param child The child.
     */
    public final void addChild(XmlNode child)
    {
        children.add(child);
    }

    /**
     * @param filter Selects the children by name.
     * @return The child elements that the filter accepts, in document order.
     */
    public final List getChildren(XmlNameFilter filter)
    {
        List list = new ArrayList();
        for (int i = 0; i < children.size(); i++)
        {
            XmlNode child = (XmlNode) children.get(i);
            if (filter.accept(child.xmlName))
            {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * @param name The name of a child element.
     * @return The text of the first child of that name, or null if there is none.
     */
    public final String getChildText(String name)
    {
        for (int i = 0; i < children.size(); i++)
        {
            XmlNode child = (XmlNode) children.get(i);
            if (child.xmlName.getName().equals(name))
            {
                return child.getText();
            }
        }
        return null;
    }

    /**
     * Appends text found inside the element.
     * @param s The text.
     */
    public final void appendText(String s)
    {
        text.append(s);
    }

    /**
     * @return The text directly inside the element ("" if none).
     */
    public final String getText()
    {
        return text.toString();
    }

    /**
     * Writes the element as it was read, with its attributes, text and children.
     * @param writer The writer.
     * @throws IOException If the writer fails.
     */
    public void toXml(Writer writer) throws IOException
    {
        writer.write('<');
        writer.write(xmlName.getNameString());
        for (int i = 0; i < attributes.size(); i++)
        {
            XmlAttribute a = (XmlAttribute) attributes.get(i);
            XmlObject.writeAttribute(writer, a.getXmlName().getNameString(), a.getXmlValue().getValueString());
        }
        writer.write('>');
        writer.write(XmlObject.escape(getText()));
        for (int i = 0; i < children.size(); i++)
        {
            ((XmlNode) children.get(i)).toXml(writer);
        }
        XmlObject.writeEndTag(writer, xmlName.getNameString());
    }
}

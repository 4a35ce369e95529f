package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * This class is one entry of the node map of a document (see {@link XmlDocument#getXmlNodeMap()}):
 * the name of an attribute or child element, whether it is required, its bounds and its default.
 * The subclasses say where the value is found and what the bounds measure.
 */
public abstract class XmlNodeMap
{
    final XmlName xmlName;
    final int min;
    final int max;
    boolean required;
    boolean hasDefault;
    Object defaultValue;

    /**
     * The public constructor.
     * @param xmlName The name of the attribute or element.
     * @param min The lower bound.
     * @param max The upper bound.
     */
    public XmlNodeMap(XmlName xmlName, int min, int max)
    {
        this.xmlName = xmlName;
        this.min = min;
        this.max = max;
    }

    /**
     * Constructor of a value entry.
     */
    XmlNodeMap(String name, boolean required, int min, int max)
    {
        this(new XmlName(name), min, max);
        this.required = required;
    }

    /**
     * Constructor of a value entry with a default.
     */
    XmlNodeMap(String name, boolean required, int min, int max, Object defaultValue)
    {
        this(name, required, min, max);
        this.hasDefault = true;
        this.defaultValue = defaultValue;
    }

    /**
     * Joins two node maps, e.g. the inherited one and the entries that a subclass adds.
     * @param first The entries that come first (the inherited map).
     * @param second The entries that follow.
     * @return All entries of both.
     */
    public static XmlNodeMap[] merge(XmlNodeMap[] first, XmlNodeMap[] second)
    {
        XmlNodeMap[] all = new XmlNodeMap[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * @return The name of the attribute or element.
     */
    public final String getName()
    {
        return xmlName.getName();
    }

    /**
     * @return True if the value is an attribute, false if it is a child element.
     */
    boolean isAttribute()
    {
        return false;
    }

    /**
     * Reads the value of this entry out of an element and applies the rules of the entry.
     * @param node The element.
     * @param validate True to apply the required flag and the bounds.
     * @return The value, or null if the element holds none.
     * @throws XmlParseException If the value breaks a rule.
     */
    Object read(XmlNode node, boolean validate) throws XmlParseException
    {
        String text = isAttribute() ? node.getAttribute(getName()) : node.getChildText(getName());
        if (text == null)
        {
            if (validate && required)
            {
                throw new XmlParseException("<" + node.getXmlName() + "> lacks " + getName());
            }
            return null;
        }
        Object value = convert(text);
        if (validate && (measure(value) < min || measure(value) > max))
        {
            throw new XmlParseException(getName() + " of <" + node.getXmlName() + "> is out of bounds ["
                    + min + ", " + max + "]: " + text);
        }
        return value;
    }

    /**
     * @param text The text of the value.
     * @return The value (the text itself for a string entry).
     * @throws XmlParseException If the text is no value of this entry.
     */
    Object convert(String text) throws XmlParseException
    {
        return text;
    }

    /**
     * @param value A value of this entry.
     * @return What the bounds apply to (the length for a string entry).
     */
    long measure(Object value)
    {
        return ((String) value).length();
    }

    /**
     * @param value A value of this entry.
     * @return The value as document text.
     */
    String format(Object value)
    {
        return String.valueOf(value);
    }

    /**
     * Writes a value of this entry.
     * @param writer The writer.
     * @param value The value.
     * @throws IOException If the writer fails.
     */
    void write(Writer writer, Object value) throws IOException
    {
        if (isAttribute())
        {
            XmlObject.writeAttribute(writer, getName(), format(value));
        }
        else
        {
            XmlObject.writeElement(writer, getName(), format(value));
        }
    }
}

package cip.xml;

import cip.pool.StringValue2;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class is the base of the document objects. A subclass says in its node map
 * ({@link #getXmlNodeMap()}) which attributes and child elements it has; the parser reads them out
 * of the element into the object (nested documents too), applying the required flags and bounds,
 * and the subclass reads them back with the getters of this class. A getter throws
 * IllegalArgumentException when its name is not in the node map, or when the value is absent and
 * has no default. {@link #toXml(Writer)} writes the object back as a document.
 */
public class XmlDocument extends XmlObject
{
    private final XmlNode node;
    private String text;
    private XmlNodeMap[] map;
    private final Hashtable values = new Hashtable();

    /**
     * The public constructor.
     * @param node The element this object is read from.
     */
    public XmlDocument(XmlNode node)
    {
        this.node = node;
        this.text = node == null ? "" : node.getText();
    }

    /**
     * Constructor with a text that replaces the text of the element.
     * @param node The element this object is read from.
     * @param text The text of the object.
     */
    public XmlDocument(XmlNode node, XmlValue text)
    {
        this(node);
        this.text = text.getValueString();
    }

    /**
     * Makes an object of a document class from an element and reads the element into it.
     */
    static XmlDocument create(Class documentClass, XmlNode node, boolean validate) throws XmlParseException
    {
        XmlDocument document;
        try
        {
            Constructor[] constructors = documentClass.getDeclaredConstructors();
            Constructor constructor = null;
            for (int i = 0; i < constructors.length; i++)
            {
                Class[] types = constructors[i].getParameterTypes();
                if (types.length == 1 && types[0].isAssignableFrom(XmlNode.class))
                {
                    constructor = constructors[i];
                }
            }
            if (constructor == null)
            {
                throw new XmlParseException(documentClass.getName() + " cannot be made from an XmlNode");
            }
            constructor.setAccessible(true);
            document = (XmlDocument) constructor.newInstance(new Object[] {node});
        }
        catch (InvocationTargetException e)
        {
            throw new XmlParseException(documentClass.getName() + ": " + e.getTargetException());
        }
        catch (Exception e)
        {
            if (e instanceof XmlParseException)
            {
                throw (XmlParseException) e;
            }
            throw new XmlParseException(documentClass.getName() + ": " + e);
        }
        document.bind(validate);
        return document;
    }

    /**
     * Reads the values of the node map out of the element, then calls {@link #onParseComplete()}.
     */
    final void bind(boolean validate) throws XmlParseException
    {
        XmlNodeMap[] entries = getMap();
        for (int i = 0; i < entries.length; i++)
        {
            Object value = entries[i].read(node, validate);
            if (value != null)
            {
                values.put(entries[i].getName(), value);
            }
        }
        onParseComplete();
    }

    /**
     * Says which attributes and child elements this document has. A subclass merges its entries
     * with those of its superclass ({@link XmlNodeMap#merge(XmlNodeMap[], XmlNodeMap[])}).
     * @return The entries (none here).
     */
    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[0];
    }

    /**
     * Called when the document has been read; a subclass checks rules across its values here.
     * @throws XmlParseException If the document breaks a rule.
     */
    protected void onParseComplete() throws XmlParseException
    {
    }

    private XmlNodeMap[] getMap()
    {
        if (map == null)
        {
            map = getXmlNodeMap();
        }
        return map;
    }

    /**
     * @return The name of the element of this document.
     */
    public XmlName getXmlName()
    {
        return node.getXmlName();
    }

    /**
     * @return The text inside the element of this document ("" if none).
     */
    protected final String getNodeText()
    {
        return text;
    }

    private Object getValue(String name, boolean attribute, Class type)
    {
        XmlNodeMap[] entries = getMap();
        for (int i = 0; i < entries.length; i++)
        {
            if (entries[i].getName().equals(name) && entries[i].isAttribute() == attribute)
            {
                Object value = values.get(name);
                if (value == null)
                {
                    if (!entries[i].hasDefault)
                    {
                        throw new IllegalArgumentException(name + " is not present");
                    }
                    value = entries[i].defaultValue;
                }
                if (value != null && !type.isInstance(value))
                {
                    throw new IllegalArgumentException(name + " is no " + type.getName());
                }
                return value;
            }
        }
        throw new IllegalArgumentException(name + " is not in the node map of " + getClass().getName());
    }

    /**
     * @param name The name of a string element.
     * @return Its text, or the default.
     */
    protected final String getStringElement(String name)
    {
        return (String) getValue(name, false, String.class);
    }

    /**
     * @param name The name of an integer element.
     * @return Its value, or the default.
     */
    protected final int getIntegerElement(String name)
    {
        return ((Integer) getValue(name, false, Integer.class)).intValue();
    }

    /**
     * @param name The name of a boolean element.
     * @return Its value, or the default.
     */
    protected final boolean getBooleanElement(String name)
    {
        return ((Boolean) getValue(name, false, Boolean.class)).booleanValue();
    }

    /**
     * @param name The name of an element holding bytes.
     * @return The bytes, or the default.
     */
    protected final byte[] getByteArrayElement(String name)
    {
        return (byte[]) getValue(name, false, byte[].class);
    }

    /**
     * @param name The name of an enumerated element.
     * @return Its value.
     */
    protected final StringValue2 getStringEnumElement(String name)
    {
        return (StringValue2) getValue(name, false, StringValue2.class);
    }

    /**
     * @param name The name of a string attribute.
     * @return Its value, or the default.
     */
    protected final String getStringAttribute(String name)
    {
        return (String) getValue(name, true, String.class);
    }

    /**
     * @param name The name of an integer attribute.
     * @return Its value, or the default.
     */
    protected final int getIntegerAttribute(String name)
    {
        return ((Integer) getValue(name, true, Integer.class)).intValue();
    }

    /**
     * @param name The name of an enumerated attribute.
     * @return Its value, or the default.
     */
    protected final StringValue2 getStringEnumAttribute(String name)
    {
        return (StringValue2) getValue(name, true, StringValue2.class);
    }

    /**
     * @param name The name of child elements made into objects.
     * @return Their objects in document order.
     */
    protected final List getElements(String name)
    {
        List list = (List) getValue(name, false, List.class);
        return list == null ? new ArrayList() : list;
    }

    /**
     * @param name The name of child elements made into objects.
     * @return The object of the first such element, or null if there is none.
     */
    protected final XmlDocument getElement(String name)
    {
        List list = getElements(name);
        return list.isEmpty() ? null : (XmlDocument) list.get(0);
    }

    /**
     * @param filter Selects child elements by name.
     * @return The number of child elements that the filter accepts.
     */
    protected final int countElements(XmlNameFilter filter)
    {
        return node == null ? 0 : node.getChildren(filter).size();
    }

    /**
     * @param name The name of child elements.
     * @return The number of child elements of that name.
     */
    protected final int countElements(XmlName name)
    {
        return countElements(new XmlNameFilter(name.getName()));
    }

    /**
     * Writes the document: its attributes, its text and its child elements as read, in the order of
     * the node map. A document without a node map is written as its element was read.
     * @param writer The writer.
     * @throws IOException If the writer fails.
     */
    @Override
    public void toXml(Writer writer) throws IOException
    {
        XmlNodeMap[] entries = getMap();
        if (entries.length == 0 && node != null && text.equals(node.getText()))
        {
            node.toXml(writer);
            return;
        }
        String name = getXmlName().getNameString();
        writer.write('<');
        writer.write(name);
        for (int i = 0; i < entries.length; i++)
        {
            Object value = values.get(entries[i].getName());
            if (value != null && entries[i].isAttribute())
            {
                entries[i].write(writer, value);
            }
        }
        writer.write('>');
        if (text.trim().length() > 0)
        {
            writer.write(escape(text));
        }
        for (int i = 0; i < entries.length; i++)
        {
            Object value = values.get(entries[i].getName());
            if (value != null && !entries[i].isAttribute())
            {
                entries[i].write(writer, value);
            }
        }
        writeEndTag(writer, name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return getClass().getName() + "<" + (node == null ? "" : getXmlName().getName()) + ">";
    }
}

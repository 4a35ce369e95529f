package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * This class is the base of a name and value pair of an XML document, e.g. an attribute.
 */
public abstract class XmlNamedValue
{
    private final XmlName xmlName;
    private final XmlValue xmlValue;

    /**
     * The constructor.
     * @param xmlName The name.
     * @param xmlValue The value.
     */
    protected XmlNamedValue(XmlName xmlName, XmlValue xmlValue)
    {
        this.xmlName = xmlName;
        this.xmlValue = xmlValue;
    }

    /**
     * @return The name.
     */
    public final XmlName getXmlName()
    {
        return xmlName;
    }

    /**
     * @return The value.
     */
    public final XmlValue getXmlValue()
    {
        return xmlValue;
    }

    /**
     * Writes this pair as XML.
     * @param writer The writer to write to.
     * @throws IOException If the writer fails.
     */
    public abstract void toXml(Writer writer) throws IOException;
}

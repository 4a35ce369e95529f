package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * 
 * This class represents an XML attribute.
 * 
 * <p />
 * 
 * eg:
 * 
 * <xmp> <elementName [name]=[value] /> <rootElement> <subElement [attr1name]=[value]
 * [attr2name]=[value] [..] </subElement> </rootElement> </xmp>
 * 
 */

public final class XmlAttribute extends XmlNamedValue
{
    /**
     * This is the public constructor.
     * @param xmlName The name of the attribute.
     * @param xmlValue The value of the attribute.
     */
    public XmlAttribute(XmlName xmlName, XmlValue xmlValue)
    {
        super(xmlName, xmlValue);
    }

    /**
     * {@inheritDoc}
     * @see cip.xml.XmlNamedValue#toXml(java.io.Writer)
     */
    @Override
    public void toXml(Writer writer) throws IOException
    {
        writer.write(this.getXmlName().getNameString());
        writer.write("=\"");
        writer.write(this.getXmlValue().getValueString());
        writer.write("\"");
    }

}

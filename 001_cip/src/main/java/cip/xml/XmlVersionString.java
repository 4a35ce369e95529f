package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * The XML declaration that starts a document sent by the phone.
 */
public final class XmlVersionString extends XmlObject
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(Writer writer) throws IOException
    {
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
    }
}

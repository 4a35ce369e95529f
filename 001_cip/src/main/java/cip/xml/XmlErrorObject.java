package cip.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * The error reply to a push or a request: &lt;CiscoIPPhoneError Number="n"/&gt;.
 */
public class XmlErrorObject extends XmlObject
{
    private final int number;

    /**
     * The public constructor.
     * @param number The error number, e.g. 1 for a document that could not be parsed.
     */
    public XmlErrorObject(int number)
    {
        this.number = number;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(Writer writer) throws IOException
    {
        writer.write("<CiscoIPPhoneError Number=\"" + number + "\"/>");
    }
}

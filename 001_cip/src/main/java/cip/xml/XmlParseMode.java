package cip.xml;

/**
 * This class says how a parser without bindings treats a document (see
 * {@link XmlParser#XmlParser(XmlParseMode)}).
 */
public final class XmlParseMode
{
    /** A document is made into a plain XmlDocument that keeps its elements as read. */
    public static final XmlParseMode DEFAULT = new XmlParseMode();

    private XmlParseMode()
    {
    }
}

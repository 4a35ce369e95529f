package cip.xml;

/**
 * This class makes parsers for one kind of document.
 */
public final class XmlParserFactory
{
    private XmlParserFactory()
    {
    }

    /**
     * @param binding The root element name and the document class.
     * @return A parser that reads documents of that root element into objects of that class.
     */
    public static XmlParser createParser(XmlObjectBinding binding)
    {
        return new XmlParser(new XmlObjectBinding[] {binding});
    }
}

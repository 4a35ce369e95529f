package cip.xml;

/**
 * This class binds the name of a root element to the document class that its documents are made
 * into (see {@link XmlParser}).
 */
public final class XmlObjectBinding
{
    private final String name;
    private final Class documentClass;

    /**
     * The public constructor.
     * @param name The name of the root element, e.g. "CiscoIPPhoneText".
     * @param documentClass The document class, a subclass of XmlDocument with a constructor taking
     *            an XmlNode.
     */
    public XmlObjectBinding(String name, Class documentClass)
    {
        this.name = name;
        this.documentClass = documentClass;
    }

    /**
     * @return The name of the root element.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return The document class.
     */
    public Class getDocumentClass()
    {
        return documentClass;
    }
}

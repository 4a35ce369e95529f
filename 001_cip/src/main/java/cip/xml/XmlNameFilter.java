package cip.xml;

/**
 * This class selects child elements by name, e.g. to count them (see
 * {@link XmlDocument#countElements(XmlNameFilter)}).
 */
public class XmlNameFilter
{
    private final String name;

    /**
     * The public constructor.
     * @param name The element name to accept.
     */
    public XmlNameFilter(String name)
    {
        this.name = name;
    }

    /**
     * @param xmlName A name.
     * @return True if the name is accepted.
     */
    public boolean accept(XmlName xmlName)
    {
        return name.equals(xmlName.getName());
    }
}

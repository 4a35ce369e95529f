package cip.xml;

/**
 * This class represents the name of an XML element or attribute.
 */
public final class XmlName
{
    private final String name;

    /**
     * The public constructor.
     * @param name The name, e.g. "ExecuteItem".
     */
    public XmlName(String name)
    {
        this.name = name;
    }

    /**
     * @return The name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return The name as written in a document.
     */
    public String getNameString()
    {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof XmlName && name.equals(((XmlName) o).name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return name;
    }
}

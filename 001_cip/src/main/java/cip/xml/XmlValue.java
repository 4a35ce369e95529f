package cip.xml;

/**
 * This class represents the text value of an XML attribute or element.
 */
public final class XmlValue
{
    private final String value;

    /**
     * The public constructor.
     * @param value The text of the value.
     */
    public XmlValue(String value)
    {
        this.value = value;
    }

    /**
     * @return The text of the value.
     */
    public String getValueString()
    {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return value;
    }
}

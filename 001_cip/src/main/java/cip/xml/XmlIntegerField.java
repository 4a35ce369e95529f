package cip.xml;

/**
 * An integer attribute of a document. The bounds apply to the value.
 */
public class XmlIntegerField extends XmlNodeMap
{
    /**
     * An integer attribute without a default.
     * @param name The name of the attribute.
     * @param required True if the attribute must be present.
     * @param min The least value.
     * @param max The greatest value.
     */
    public XmlIntegerField(String name, boolean required, int min, int max)
    {
        super(name, required, min, max);
    }

    /**
     * An integer attribute with a default, used when the attribute is absent.
     * @param name The name of the attribute.
     * @param required True if the attribute must be present.
     * @param min The least value.
     * @param max The greatest value.
     * @param defaultValue The default.
     */
    public XmlIntegerField(String name, boolean required, int min, int max, int defaultValue)
    {
        super(name, required, min, max, Integer.valueOf(defaultValue));
    }

    @Override
    boolean isAttribute()
    {
        return true;
    }

    @Override
    Object convert(String text) throws XmlParseException
    {
        try
        {
            return Integer.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            throw new XmlParseException(getName() + " is no integer: " + text);
        }
    }

    @Override
    long measure(Object value)
    {
        return ((Integer) value).intValue();
    }
}

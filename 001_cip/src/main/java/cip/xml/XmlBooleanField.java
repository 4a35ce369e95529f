package cip.xml;

/**
 * A child element of a document holding "true" or "false" (also "1" or "0").
 */
public class XmlBooleanField extends XmlNodeMap
{
    /**
     * A boolean element without a default.
     * @param name The name of the element.
     * @param required True if the element must be present.
     */
    public XmlBooleanField(String name, boolean required)
    {
        super(name, required, 0, 1);
    }

    /**
     * A boolean element with a default.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param defaultValue The value used when the element is absent.
     */
    public XmlBooleanField(String name, boolean required, boolean defaultValue)
    {
        super(name, required, 0, 1, Boolean.valueOf(defaultValue));
    }

    @Override
    Object convert(String text) throws XmlParseException
    {
        String s = text.trim();
        if (s.equalsIgnoreCase("true") || s.equals("1"))
        {
            return Boolean.TRUE;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0"))
        {
            return Boolean.FALSE;
        }
        throw new XmlParseException(getName() + " is no boolean: " + text);
    }

    @Override
    long measure(Object value)
    {
        return ((Boolean) value).booleanValue() ? 1 : 0;
    }
}

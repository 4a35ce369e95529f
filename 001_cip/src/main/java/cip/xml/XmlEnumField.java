package cip.xml;

import cip.pool.StringValue2;

/**
 * A value of a document that must be one of a list of strings. With a default it is an attribute;
 * without one it is a child element.
 */
public class XmlEnumField extends XmlNodeMap
{
    private final StringValue2[] values;
    private final boolean attribute;

    /**
     * An enumerated attribute.
     * @param name The name of the attribute.
     * @param required True if the attribute must be present.
     * @param values The allowed values.
     * @param defaultValue The value used when the attribute is absent.
     */
    public XmlEnumField(String name, boolean required, StringValue2[] values, StringValue2 defaultValue)
    {
        super(name, required, 0, values.length - 1, defaultValue);
        this.values = values;
        this.attribute = true;
    }

    /**
     * An enumerated child element without a default.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param values The allowed values.
     */
    public XmlEnumField(String name, boolean required, StringValue2[] values)
    {
        super(name, required, 0, values.length - 1);
        this.values = values;
        this.attribute = false;
    }

    @Override
    boolean isAttribute()
    {
        return attribute;
    }

    @Override
    Object convert(String text) throws XmlParseException
    {
        String s = attribute ? text : text.trim();
        for (int i = 0; i < values.length; i++)
        {
            if (s.equals(values[i].getValue()))
            {
                return values[i];
            }
        }
        throw new XmlParseException(getName() + " has no allowed value: " + text);
    }

    @Override
    long measure(Object value)
    {
        return 0;
    }
}

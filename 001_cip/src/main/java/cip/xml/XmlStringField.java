package cip.xml;

/**
 * A string attribute of a document. The bounds apply to the length of the string.
 */
public class XmlStringField extends XmlNodeMap
{
    /**
     * A string attribute without a default.
     * @param name The name of the attribute.
     * @param required True if the attribute must be present.
     * @param min The least length.
     * @param max The greatest length.
     */
    public XmlStringField(String name, boolean required, int min, int max)
    {
        super(name, required, min, max);
    }

    /**
     * A string attribute with a default, used when the attribute is absent.
     * @param name The name of the attribute.
     * @param required True if the attribute must be present.
     * @param min The least length.
     * @param max The greatest length.
     * @param defaultValue The default.
     */
    public XmlStringField(String name, boolean required, int min, int max, String defaultValue)
    {
        super(name, required, min, max, defaultValue);
    }

    @Override
    boolean isAttribute()
    {
        return true;
    }
}

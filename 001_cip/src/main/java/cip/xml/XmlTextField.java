package cip.xml;

/**
 * A child element of a document holding a string. The bounds apply to the length of the string.
 */
public class XmlTextField extends XmlStringField
{
    /**
     * A string element without a default.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least length.
     * @param max The greatest length.
     */
    public XmlTextField(String name, boolean required, int min, int max)
    {
        super(name, required, min, max);
    }

    /**
     * A string element with a default, used when the element is absent.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least length.
     * @param max The greatest length.
     * @param defaultValue The default.
     */
    public XmlTextField(String name, boolean required, int min, int max, String defaultValue)
    {
        super(name, required, min, max, defaultValue);
    }

    @Override
    boolean isAttribute()
    {
        return false;
    }
}

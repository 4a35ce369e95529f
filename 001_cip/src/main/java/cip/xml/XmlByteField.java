package cip.xml;

/**
 * A child element of a document holding an integer. The bounds apply to the value.
 */
public class XmlByteField extends XmlIntegerField
{
    /**
     * An integer element without a default.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least value.
     * @param max The greatest value.
     */
    public XmlByteField(String name, boolean required, int min, int max)
    {
        super(name, required, min, max);
    }

    /**
     * An integer element with a default, used when the element is absent.
     * @param name The name of the element.
     * @param required True if the element must be present.
     * @param min The least value.
     * @param max The greatest value.
     * @param defaultValue The default.
     */
    public XmlByteField(String name, boolean required, int min, int max, int defaultValue)
    {
        super(name, required, min, max, defaultValue);
    }

    @Override
    boolean isAttribute()
    {
        return false;
    }
}

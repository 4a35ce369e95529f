package cip.xml;

/**
 * A child element of a document that is made into an object (see {@link XmlObjectListField}) and
 * whose text has bounds on its length.
 */
public class XmlObjectField extends XmlObjectListField
{
    private final int minLength;
    private final int maxLength;

    /**
     * The public constructor.
     * @param name The name of the child element.
     * @param objectClass The class of its object, a subclass of XmlDocument.
     * @param min The least number of such elements.
     * @param max The greatest number of such elements.
     * @param minLength The least length of the element's text.
     * @param maxLength The greatest length of the element's text.
     */
    public XmlObjectField(String name, Class objectClass, int min, int max, int minLength, int maxLength)
    {
        super(name, objectClass, min, max);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    void check(XmlNode child, boolean validate) throws XmlParseException
    {
        int length = child.getText().length();
        if (validate && (length < minLength || length > maxLength))
        {
            throw new XmlParseException("text of <" + getName() + "> is out of bounds [" + minLength + ", "
                    + maxLength + "]");
        }
    }
}

package cip.xml;

/**
 * This exception is thrown when a document is not well-formed, has no binding, or breaks the
 * rules of its node map (a required value missing, a value or a count out of its bounds).
 */
public class XmlParseException extends XmlException
{
    /**
     * The public constructor.
     * @param message The description of the error.
     */
    public XmlParseException(String message)
    {
        super(message);
    }
}

package cip.xml;

/**
 * This is the base of the errors of the XML framework.
 */
public class XmlException extends Exception
{
    /**
     * The public constructor.
     * @param message The description of the error.
     */
    public XmlException(String message)
    {
        super(message);
    }
}

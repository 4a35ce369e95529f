package cip.xml;

/**
 * Thrown when inline image data does not fit the size and depth given for it.
 */
public class ImageDataException extends XmlException
{
    public ImageDataException(String message)
    {
        super(message);
    }
}

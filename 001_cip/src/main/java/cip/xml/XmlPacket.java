package cip.xml;

/**
 * This class is the base of the bodies of the replies to XML pushes.
 */
public abstract class XmlPacket
{
    /**
     * @return The body as XML text.
     */
    public abstract String toXml();
}

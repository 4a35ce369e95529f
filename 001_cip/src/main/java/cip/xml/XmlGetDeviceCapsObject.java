package cip.xml;

/**
 * The getDeviceCaps push: asks the phone for its capabilities (answered with
 * {@link XmlDeviceCapsResponseObject}).
 */
public final class XmlGetDeviceCapsObject extends XmlDocument
{
    public XmlGetDeviceCapsObject(XmlNode node)
    {
        super(node);
    }
}

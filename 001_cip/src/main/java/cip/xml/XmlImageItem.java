package cip.xml;

/**
 * An ImageItem of an image list: the Image attribute names the thumbnail, the URL attribute the
 * full image.
 */
public final class XmlImageItem extends XmlElementObject
{
    private static final String IMAGE = "Image";
    private static final String URL = "URL";

    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[] {new XmlStringField(IMAGE, true, 1, 256), new XmlStringField(URL, true, 1, 256)};
    }

    public String getImage()
    {
        return getStringAttribute(IMAGE);
    }

    public String getUrl()
    {
        return getStringAttribute(URL);
    }

    public XmlImageItem(XmlNode node)
    {
        super(node);
    }
}

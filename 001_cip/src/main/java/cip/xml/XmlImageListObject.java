package cip.xml;

import java.util.Iterator;

/**
 * A list of downloadable images (CiscoIPPhoneImageList): up to 50 ImageItem elements, each naming
 * a thumbnail and the full image.
 */
public final class XmlImageListObject extends XmlDocument
{
    private static final String IMAGE_ITEM = "ImageItem";

    protected XmlNodeMap[] getXmlNodeMap()
    {
        return new XmlNodeMap[] {new XmlObjectListField(IMAGE_ITEM, XmlImageItem.class, 0, 50)};
    }

    public int getImageItemCount()
    {
        return getElements(IMAGE_ITEM).size();
    }

    /** @return the XmlImageItem elements in document order. */
    public Iterator getImageItemIter()
    {
        return getElements(IMAGE_ITEM).iterator();
    }

    public XmlImageListObject(XmlNode node)
    {
        super(node);
    }
}

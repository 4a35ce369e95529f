package cip.cfg;

import cip.xml.DomNode;
import cip.xml.ElementPath;
import cip.xml.NodeDescriptor;
import cip.xml.ObjectListNode;
import cip.xml.XmlDocument;

import java.util.Iterator;

public final class XmlSipLineObject extends XmlDocument
{
    private static final String LINES = "line";

    /**
     * At most 200 "line" elements are allowed, and each is parsed as an XmlLineObject.
     */
    protected final NodeDescriptor[] getXmlNodeMap()
    {
        return NodeDescriptor.concat(super.getXmlNodeMap(),
                new NodeDescriptor[] {
            new ObjectListNode(LINES, XmlLineObject.class, 0, 200)
        });
    }
    /**
     * Get the number of lines
     * @return int
     */

    public int getLineCount()
    {
        return countElements(new ElementPath(LINES));
    }
    public final Iterator getLinesIter()
    {
        // Iterates over every parsed line in document order, with no filtering.
        return getElements(LINES).iterator();
    }
    public XmlSipLineObject(DomNode dom)
    {
        super(dom);
    }
}

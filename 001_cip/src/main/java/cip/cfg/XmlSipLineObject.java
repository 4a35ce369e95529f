/*
 * Wraps a document holding a list of "line" entries, each parsed as XmlLineObject, with the list
 * bounded by 0 and 200 in the field map. Callers can count the entries or iterate over them.
 */
package cip.cfg;

import cip.xml.XmlNode;
import cip.xml.XmlNameFilter;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlDocument;

import java.util.Iterator;

public final class XmlSipLineObject extends XmlDocument
{
    private static final String LINES = "line";

    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] {
            new XmlObjectListField(LINES, XmlLineObject.class, 0, 200)
        });
    }
    /**
     * Get the number of lines
     * @return int
     */

    public int getLineCount()
    {
        // Counts the child elements named "line" through a name filter, without building the list
        // that getLinesIter returns.
        return countElements(new XmlNameFilter(LINES));
    }
    public final Iterator getLinesIter()
    {
        return getElements(LINES).iterator();
    }
    public XmlSipLineObject(XmlNode dom)
    {
        super(dom);
    }
}

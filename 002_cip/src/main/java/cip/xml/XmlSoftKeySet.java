package cip.xml;

import java.util.Iterator;

/**
 * A softkey set: its id (the call state it is for) and up to 16 softKey elements in key order.
 */
public final class XmlSoftKeySet extends XmlElementObject {
    private static final String ID = "id";
    private static final String SOFT_KEY = "softKey";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {
            new XmlStringField(ID, false, 0, 64, null),
            new XmlObjectListField(SOFT_KEY, XmlSoftKey.class, 0, 16)};
    }

    /** @return the id, or null if none is given. */
    public String getId() {
        return getStringAttribute(ID);
    }

    public int getSoftKeyCount() {
        return getElements(SOFT_KEY).size();
    }

    /** @return the XmlSoftKey elements in key order. */
    public Iterator getSoftKeyIter() {
        return getElements(SOFT_KEY).iterator();
    }

    public XmlSoftKeySet(XmlNode node) {
        super(node);
    }
}

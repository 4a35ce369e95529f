package cip.xml;

import java.util.Iterator;

/**
 * The softkey sets of a softkey configuration: up to 32 softKeySet elements.
 */
public final class XmlSoftKeySetsElement extends XmlElementObject {
    private static final String SOFT_KEY_SET = "softKeySet";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {new XmlObjectListField(SOFT_KEY_SET, XmlSoftKeySet.class, 0, 32)};
    }

    public int getSoftKeySetsCount() {
        return getElements(SOFT_KEY_SET).size();
    }

    /** @return the XmlSoftKeySet elements in document order. */
    public Iterator getSoftKeySetIter() {
        return getElements(SOFT_KEY_SET).iterator();
    }

    public XmlSoftKeySetsElement(XmlNode node) {
        super(node);
    }
}

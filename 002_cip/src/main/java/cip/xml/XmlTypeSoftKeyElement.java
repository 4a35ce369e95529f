package cip.xml;

import java.util.Iterator;

/**
 * The softkey definitions of a softkey configuration: up to 255 softKeyDef elements.
 */
public final class XmlTypeSoftKeyElement extends XmlElementObject {
    private static final String SOFT_KEY_DEF = "softKeyDef";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {new XmlObjectListField(SOFT_KEY_DEF, NewXmlSoftKeyDef.class, 0, 255)};
    }

    public int getSoftKeyDefCount() {
        return getElements(SOFT_KEY_DEF).size();
    }

    /** @return the NewXmlSoftKeyDef elements in document order. */
    public Iterator getSoftKeyDefIter() {
        return getElements(SOFT_KEY_DEF).iterator();
    }

    public XmlTypeSoftKeyElement(XmlNode node) {
        super(node);
    }
}

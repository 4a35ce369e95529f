package cip.xml;

/**
 * A softkey configuration file (root softKeyCfg): its versionStamp attribute, the softkey
 * definitions (typeSoftKey) and the softkey sets (softKeySets).
 */
public final class NewXmlSoftKeyCfgObject extends XmlDocument {
    private static final String VERSION_STAMP = "versionStamp";
    private static final String TYPE_SOFT_KEY = "typeSoftKey";
    private static final String SOFT_KEY_SETS = "softKeySets";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {
            new XmlStringField(VERSION_STAMP, false, 0, 64, ""),
            new XmlObjectListField(TYPE_SOFT_KEY, XmlTypeSoftKeyElement.class, 1, 1),
            new XmlObjectListField(SOFT_KEY_SETS, XmlSoftKeySetsElement.class, 1, 1)};
    }

    public String getVersionStamp() {
        return getStringAttribute(VERSION_STAMP);
    }

    public XmlTypeSoftKeyElement getTypeSoftKey() {
        return (XmlTypeSoftKeyElement) getElement(TYPE_SOFT_KEY);
    }

    public XmlSoftKeySetsElement getSoftKeySets() {
        return (XmlSoftKeySetsElement) getElement(SOFT_KEY_SETS);
    }

    /** @return the number of softkey sets. */
    public int getSoftKeySetsCount() {
        return getSoftKeySets().getSoftKeySetsCount();
    }

    public NewXmlSoftKeyCfgObject(XmlNode node) {
        super(node);
    }
}

package cip.xml;

/**
 * A softkey of a set: the keyId of its definition ("Null" or "Undefined" for an empty key).
 */
public final class XmlSoftKey extends XmlElementObject {
    private static final String KEY_ID = "keyId";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {new XmlStringField(KEY_ID, false, 0, 64, null)};
    }

    /** @return the keyId, or null if none is given. */
    public String getKeyId() {
        return getStringAttribute(KEY_ID);
    }

    public XmlSoftKey(XmlNode node) {
        super(node);
    }
}

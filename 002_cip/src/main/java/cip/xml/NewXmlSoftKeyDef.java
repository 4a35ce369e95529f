package cip.xml;

/**
 * A softkey definition: the keyId that sets refer to, the event it raises, the tag that selects
 * its label and its help id.
 */
public final class NewXmlSoftKeyDef extends XmlElementObject {
    private static final String KEY_ID = "keyId";
    private static final String EVENT_ID = "eventId";
    private static final String TAG = "tag";
    private static final String HELP_ID = "helpId";

    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {
            new XmlStringField(KEY_ID, true, 1, 64),
            new XmlIntegerField(EVENT_ID, true, 0, Integer.MAX_VALUE),
            new XmlIntegerField(TAG, false, 0, 0xffff, 0),
            new XmlIntegerField(HELP_ID, false, 0, 0xffff, 0)};
    }

    public String getKeyId() {
        return getStringAttribute(KEY_ID);
    }

    public int getEventId() {
        return getIntegerAttribute(EVENT_ID);
    }

    public int getTag() {
        return getIntegerAttribute(TAG);
    }

    public int getHelpId() {
        return getIntegerAttribute(HELP_ID);
    }

    public NewXmlSoftKeyDef(XmlNode node) {
        super(node);
    }
}

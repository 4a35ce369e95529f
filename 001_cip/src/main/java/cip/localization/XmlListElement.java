package cip.localization;

import cip.xml.XmlIntegerField;
import cip.xml.XmlStringField;
import cip.xml.XmlNode;
import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;

public class XmlListElement extends XmlElementObject {
    private static final String ATT_I = "i";
    private static final String ATT_L = "l";

    /**
     * @see cip.xml.XmlElementObject
     */
    protected XmlNodeMap[] getXmlNodeMap() {
        // Both attributes are required. i ranges from 0 to 0xffff and l holds up to 81 characters.
        // XmlSelectListElement uses i as an array index, so in a select list i must also be below
        // the number of list elements.
        return new XmlNodeMap[] {
            /* Value of element. */
            new XmlIntegerField(
                /* Attribute name. */
                ATT_I,
                true,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff
            ),
            /* Description of element. */
            new XmlStringField(
                /* Attribute name. */
                ATT_L,
                true,
                /* Minimum length. */
                0,
                /* Maximum length. */
                81
            )
        };
    }

    /**
     * Get the value of the attribute.
     */
    public final int getATT_I() {
        return getIntegerAttribute(ATT_I);
    }

    /**
     * Get the description of the element.
     */
    public final String getATT_L() {
        return getStringAttribute(ATT_L);
    }

    public XmlListElement(final XmlNode parent) {
        super(parent);
    }
}

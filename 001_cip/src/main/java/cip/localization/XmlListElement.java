package cip.localization;

import cip.xml.IntegerAttribute;
import cip.xml.StringAttribute;
import cip.xml.XmlContainer;
import cip.xml.XmlElement;
import cip.xml.XmlNodeDescriptor;

public class XmlListElement extends XmlElement {
    private static final String ATT_I = "i";
    private static final String ATT_L = "l";

    /**
     * @see cip.xml.XmlElement
     */
    protected XmlNodeDescriptor[] getXmlNodeMap() {
        // Both attributes are required. i ranges from 0 to 0xffff and l holds up to 81 characters.
        // XmlSelectListElement uses i as an array index, so in a select list i must also be below
        // the number of list elements.
        return new XmlNodeDescriptor[] {
            /* Value of element. */
            new IntegerAttribute(
                /* Attribute name. */
                ATT_I,
                true,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff
            ),
            /* Description of element. */
            new StringAttribute(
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

    public XmlListElement(final XmlContainer parent) {
        super(parent);
    }
}

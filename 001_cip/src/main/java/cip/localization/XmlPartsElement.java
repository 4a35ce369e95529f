package cip.localization;

import cip.xml.IntegerAttribute;
import cip.xml.StringAttribute;
import cip.xml.XmlContainer;
import cip.xml.XmlElement;
import cip.xml.XmlNodeDescriptor;

public class XmlPartsElement extends XmlElement {
    private static final String METHOD = "m";
    private static final String TIME = "t";

    /**
     * @see cip.xml.XmlElement
     */
    protected XmlNodeDescriptor[] getXmlNodeMap() {
        // Both attributes are required. The method is at most four characters. The time ranges
        // from 0 to 0xffff, and TonesProperty narrows it to short, so values above 32767 become
        // negative.
        return new XmlNodeDescriptor[] {
            // Each part has a method/time pair.
            new StringAttribute(
                /* Attribute name. */
                METHOD,
                true,
                /* Minimum length. */
                0,
                /* Maximum length. */
                4
            ),
            new IntegerAttribute(
                /* Attribute name. */
                TIME,
                true,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff
            )
        };
    }

    public final String getMethod() {
        return getStringAttribute(METHOD);
    }

    public final int getTime() {
        return getIntegerAttribute(TIME);
    }

    public XmlPartsElement(final XmlContainer parent) {
        super(parent);
    }
}

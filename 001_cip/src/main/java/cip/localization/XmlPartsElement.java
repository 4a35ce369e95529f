/*
 * Binds one cadence part of a tone element: a method string of 0 to 4 characters under "m" and a
 * time from 0 to 0xffff under "t", both declared with the flag set to true and no default.
 * TonesProperty.processFile reads up to eight of these for each tone.
 */
package cip.localization;

import cip.xml.XmlIntegerField;
import cip.xml.XmlStringField;
import cip.xml.XmlNode;
import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;

public class XmlPartsElement extends XmlElementObject {
    private static final String METHOD = "m";
    private static final String TIME = "t";

    /**
     * @see cip.xml.XmlElementObject
     */
    protected XmlNodeMap[] getXmlNodeMap() {
        return new XmlNodeMap[] {
            // Each part has a method/time pair.
            new XmlStringField(
                /* Attribute name. */
                METHOD,
                true,
                /* Minimum length. */
                0,
                /* Maximum length. */
                4
            ),
            new XmlIntegerField(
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

    /**
     * The int can reach 0xffff, but processFile narrows it to short, so 65535 arrives as -1.
     */
    public final int getTime() {
        return getIntegerAttribute(TIME);
    }

    public XmlPartsElement(final XmlNode parent) {
        super(parent);
    }
}

/*
 * Binds a tone's repeat element: an overall count under "c" and four per-part counts under "pc1"
 * to "pc4", each limited to 0 through 0xffff. TonesProperty.processFile passes the four per-part
 * counts to setCadenceRepeatCounts, narrowed to short, and the overall count to setRepeatCount as
 * an int.
 */
package cip.localization;

import cip.xml.XmlIntegerField;
import cip.xml.XmlNode;
import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;

public class XmlRepeatElement extends XmlElementObject {
    private static final String PC1 = "pc1";
    private static final String PC2 = "pc2";
    private static final String PC3 = "pc3";
    private static final String PC4 = "pc4";
    private static final String COUNT = "c";

    /**
     * @see cip.xml.XmlElementObject
     */
    protected XmlNodeMap[] getXmlNodeMap() {
        // Only c has the flag set to true and no default; pc1 to pc4 default to 0, so an element
        // that gives only c yields 0 for each per-part count.
        return new XmlNodeMap[] {
            /* Value of attribute */
            new XmlIntegerField(
                /* Attribute name. */
                COUNT,
                true,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff
            ),
            // Individual repeat count 1-4.
            new XmlIntegerField(
                /* Attribute name. */
                PC1,
                false,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff,
                /* Default value. */
                0
            ),
            new XmlIntegerField(
                /* Attribute name. */
                PC2,
                false,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff,
                /* Default value. */
                0
            ),
            new XmlIntegerField(
                /* Attribute name. */
                PC3,
                false,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff,
                /* Default value. */
                0
            ),
            new XmlIntegerField(
                /* Attribute name. */
                PC4,
                false,
                /* Minimum value. */
                0,
                /* Maximum value. */
                0xffff,
                /* Default value. */
                0
            )
        };
    }

    /**
     * Passed on without a short cast, so the full 0 to 65535 range reaches setRepeatCount.
     */
    public final int getRepeatCount() {
        return getIntegerAttribute(COUNT);
    }

    /**
     * processFile narrows these to short, so a value of 65535 becomes -1.
     */
    public final int getPC1() {
        return getIntegerAttribute(PC1);
    }

    public final int getPC2() {
        return getIntegerAttribute(PC2);
    }

    public final int getPC3() {
        return getIntegerAttribute(PC3);
    }

    public final int getPC4() {
        return getIntegerAttribute(PC4);
    }

    public XmlRepeatElement(final XmlNode parent) {
        super(parent);
    }
}

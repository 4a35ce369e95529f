/*
 * Wraps a date and time settings XML node. The node map declares a uuid attribute, three text
 * elements with defaults and an optional ntps section, and each getter reads one of those names
 * back through the inherited lookups. The text getters catch IllegalArgumentException and return
 * the default the node map declares, so the two must be edited together.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlNode;
import cip.xml.XmlStringField;
import cip.xml.XmlTextField;

/**
 * Date and time settings.
 */
public final class XmlDateTimeSettingObject extends XmlDocument
{
    private static final String UUID = "uuid";
    private static final String DATE_TEMPLATE = "dateTemplate";
    private static final String TIME_ZONE = "timeZone";
    private static final String NTPS_STRUCT = "ntps";
    private static final String OLSON_TIME_ZONE = "olsonTimeZone";

    @Override
	protected final XmlNodeMap[] getXmlNodeMap()
    {
        // timeZone and olsonTimeZone are separate elements with separate defaults, "Greenwich
        // Standard Time" and "GMT"; neither value is derived from the other.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] { new XmlStringField(UUID, false, 0, 64, ""),

                           new XmlTextField(DATE_TEMPLATE, false, 0, 50, "M/D/YA"),

                           new XmlTextField(TIME_ZONE, false, 0, 100, "Greenwich Standard Time"),
                           
                           new XmlTextField(OLSON_TIME_ZONE, false, 0, 100, "GMT"),

                           new XmlObjectListField(NTPS_STRUCT, XmlNtpsObject.class, 0, 1) });
    }

    public final String getUuid()
    {
        try
        {
            return getStringAttribute(UUID);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getDateTemplate()
    {
        try
        {
            return getStringElement(DATE_TEMPLATE);
        } catch(IllegalArgumentException e)
        {
            return "M/D/YA";
        }
    }

    public final String getTimezone()
    {
        try
        {
            return getStringElement(TIME_ZONE);
        } catch(IllegalArgumentException e)
        {
            return "Greenwich Standard Time";
        }
    }

    /**
     *
     * @return XmlNtpsObject
     */
    public final XmlNtpsObject getNtpsObj()
    {
        // There is no fallback here; the cast relies on ntps being registered as XmlNtpsObject,
        // which the node map allows at most once.
        return (XmlNtpsObject) getElement(NTPS_STRUCT);
    }

    public final String getOlsonTimeZone()
    {
        try
        {
            return getStringElement(OLSON_TIME_ZONE);
        } catch(IllegalArgumentException e)
        {
            return "GMT";
        }
    }

    /**
     * Creates a new XmlDateTimeSettingObject object.
     */
    public XmlDateTimeSettingObject(XmlNode source)
    {
        super(source);
    }
}

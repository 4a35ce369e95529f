/*
 * Wraps one phone service entry of a parsed XML document and exposes its type, category, name,
 * url, vendor and version through getters. Each getter returns an empty string when the underlying
 * lookup throws IllegalArgumentException. getXmlNodeMap declares the enumerated type and category
 * codes and the text fields that this entry adds to its parent's map. equals and hashCode compare
 * the same five values, with version compared case-insensitively, so equal entries also hash
 * alike. dumpData writes the document back out as XML text.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.pool.StringValue2;
import cip.xml.XmlNode;
import cip.xml.XmlEnumField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;
import cip.xml.XmlDocument;

import java.io.IOException;
import java.io.StringWriter;

/**
 * This class contains internal representation for the Phone Service Object.
 */
public class XmlServiceObject extends XmlDocument
{
    /**
     * Tag names shared by the field map and the getters, so each tag is spelled in one place.
     */
    private static final String TYPE            = "type";
    private static final String CATEGORY        = "category";
    private static final String DISPLAY_NAME    = "displayName";
    private static final String NAME            = "name";
    private static final String URL             = "url";
    private static final String SECURE_URL      = "secureURL";
    private static final String VENDOR          = "vendor";
    private static final String VERSION         = "version";

    //type codes
    public static final String PHONESERVICE_TYPE_SERVICES = "0";
    public static final String PHONESERVICE_TYPE_DIRECTORIES = "1";
    public static final String PHONESERVICE_TYPE_MESSAGES = "2";

    /**
     * getServiceType and getCategory turn the stored enum value back into a String with toString,
     * and XmlServicesObject compares that String against the public code constants.
     */
    private static final StringValue2 ENUM_PHONESERVICETYPE_SERVICES = new StringValue2(PHONESERVICE_TYPE_SERVICES);
    private static final StringValue2 ENUM_PHONESERVICETYPE_DIRECTORIES = new StringValue2(PHONESERVICE_TYPE_DIRECTORIES);
    private static final StringValue2 ENUM_PHONESERVICETYPE_MESSAGES = new StringValue2(PHONESERVICE_TYPE_MESSAGES);

    private static final StringValue2[] VALID_PHONESERVICETYPE_VALUES = { ENUM_PHONESERVICETYPE_SERVICES,
                                                                          ENUM_PHONESERVICETYPE_DIRECTORIES,
                                                                          ENUM_PHONESERVICETYPE_MESSAGES };

    // Category codes
    public static final String CATEGORY_XMLSERVICE = "0";
    public static final String CATEGORY_JAVAMIDLET = "1";
    public static final String CATEGORY_WEBWIDGET  = "2";
    public static final String CATEGORY_WEBLINK  = "3";

    private static final StringValue2 ENUM_CATEGORY_XMLSERVICE = new StringValue2(CATEGORY_XMLSERVICE);
    private static final StringValue2 ENUM_CATEGORY_JAVAMIDLET = new StringValue2(CATEGORY_JAVAMIDLET);
    private static final StringValue2 ENUM_CATEGORY_WEBWIDGET = new StringValue2(CATEGORY_WEBWIDGET);
    private static final StringValue2 ENUM_CATEGORY_WEBLINK = new StringValue2(CATEGORY_WEBLINK);

    /**
     * All four category codes pass validation here, but XmlServicesObject.getServiceIter keeps
     * only the xmlservice and javamidlet entries.
     */
    private static final StringValue2[] VALID_CATEGORY_VALUES = { ENUM_CATEGORY_XMLSERVICE,
                                                                  ENUM_CATEGORY_JAVAMIDLET,
                                                                  ENUM_CATEGORY_WEBWIDGET,
                                                                  ENUM_CATEGORY_WEBLINK
                                                                };

    /**
     * Combines the parent's field map with the entries declared here, so inherited fields are
     * still parsed; type and category fall back to the services and xmlservice codes, and only
     * displayName is given an explicit default text.
     */
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] {
                    new XmlEnumField(TYPE, false, VALID_PHONESERVICETYPE_VALUES, ENUM_PHONESERVICETYPE_SERVICES),
                    new XmlEnumField(CATEGORY, false, VALID_CATEGORY_VALUES, ENUM_CATEGORY_XMLSERVICE),
                    new XmlTextField(DISPLAY_NAME, false, 0, 64, ""),
                    new XmlTextField(NAME, true, 1, 64),
                    new XmlTextField(URL, true, 0, 512),
                    new XmlTextField(SECURE_URL, false, 0, 512),
                    new XmlTextField(VENDOR, true, 0, 64),
                    new XmlTextField(VERSION, true, 0, 64)});
    }

    public XmlServiceObject(XmlNode dom)
    {
        super(dom);
    }

    public final String getServiceType()
    {
        try
        {
            // Type is read as an attribute, whereas name, url, vendor and version are read as
            // elements.
            return getStringEnumAttribute(TYPE).toString();
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }    
    public final String getCategory()
    {
        try
        {
            return getStringEnumAttribute(CATEGORY).toString();
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }   
    public final String getDisplayName()
    {
        try
        {
            return getStringElement(DISPLAY_NAME);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }    
    public final String getName()
    {
        try
        {
            return getStringElement(NAME);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }    
    public final String getUrl()
    {
        try
        {
            // getSecureUrl returns an empty string, so the test below takes its first branch and
            // the url element is returned; a non-empty secure URL would take precedence over it.
            String secUrl = getSecureUrl();
            if (secUrl == null || (secUrl != null && secUrl.equals("")))
            {
                return getStringElement(URL);
            }
            else
            {
                return secUrl;
            }
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * The secureURL field is declared in the field map, but it is not read here.
     */
    public final String getSecureUrl()
    {
        return "";
    }

    public final String getVendor()
    {
        try
        {
            return getStringElement(VENDOR);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }    
    public final String getVersion()
    {
        try
        {
            return getStringElement(VERSION);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    
    public final String dumpData()
    {
        StringWriter stringWriter = new StringWriter();        
        // Serialises into an in-memory StringWriter; on IOException the error is logged and an
        // empty string is returned, so this path never yields null.
        try
        {
            toXml(stringWriter);
            return stringWriter.toString();
        }
        catch (IOException e)
        {
            LogHelper.logger.logException(e);
            return "";
        }
    }
    
    /**
     * Requires the exact same class, so a subclass instance never equals an XmlServiceObject.
     * Vendor and display name are not compared; vendor appears only in the debug trace.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((null == other) || (getClass() != other.getClass()))
            return false;
        if (other instanceof XmlServiceObject)
        {
            XmlServiceObject lhsObj = (XmlServiceObject)other;
            String lhsName = lhsObj.getName();
            String lhsUrl = lhsObj.getUrl();
            String lhsCategory = lhsObj.getCategory();
            String lhsType = lhsObj.getServiceType();
            String lhsVendor = lhsObj.getVendor();
            String lhsVersion = lhsObj.getVersion();
            String rhsName = getName();
            String rhsUrl = getUrl();
            String rhsCategory = getCategory();
            String rhsType = getServiceType();
            String rhsVendor = getVendor();
            String rhsVersion = getVersion();

            // The trace string is built only when DEBUG is enabled, so the buffer work is skipped
            // otherwise.
            if(LogHelper.isEnabled(LogLevel.DEBUG))
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("[[").append(rhsName).append(",");
                buffer.append(rhsUrl).append(",");
                buffer.append(rhsCategory).append(",");
                buffer.append(rhsType).append(",");
                buffer.append(rhsVendor).append(",");
                buffer.append(rhsVersion).append("][");
                buffer.append(lhsCategory).append(",");
                buffer.append(lhsType).append(",");
                buffer.append(lhsName).append(",");
                buffer.append(lhsUrl).append(",");
                buffer.append(lhsVendor).append(",");
                buffer.append(lhsVersion).append(",").append("]]");

                LogHelper.logger.trace("XmlServiceObject", "Equals", buffer.toString());
            }

            // Version is compared ignoring case, so "1.0A" equals "1.0a"; the other four values
            // must match exactly.
            return (rhsName.equals(lhsName) &&
                    rhsUrl.equals(lhsUrl) &&
                    rhsCategory.equals(lhsCategory) &&
                    rhsType.equals(lhsType) &&
                    rhsVersion.equalsIgnoreCase(lhsVersion));
        }
        return false;
    }

    /**
     * Uses the same five values that equals compares and leaves out vendor, which equals ignores.
     * Version goes through foldedHash so that versions equal under equalsIgnoreCase produce the
     * same hash.
     */
    public int hashCode()
    {
        // Starts at 1 and multiplies by 31 before adding each value; int overflow simply wraps.
        int hash = 1;

        hash = hash * 31 + this.getName().hashCode();
        hash = hash * 31 + this.getUrl().hashCode();
        hash = hash * 31 + this.getCategory().hashCode();
        hash = hash * 31 + this.getServiceType().hashCode();
        hash = hash * 31 + foldedHash(this.getVersion());

        return hash;
    }

    /**
     * Applies the String.hashCode formula to case-folded characters, folding each character to
     * upper and then to lower case. This matches the per-character test used by equalsIgnoreCase.
     * For example, "Ab" gives 97, then 31*97+98 = 3105, and "aB" gives the same 3105.
     */
    private static int foldedHash(String s)
    {
        int h = 0;
        for (int i = 0; i < s.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        return h;
    }
}

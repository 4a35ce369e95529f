package cip.cfg;

import cip.pool.StringValue2;
import cip.props.XmlProperty;
import cip.system.SystemManager;
import cip.xml.XmlNode;
import cip.xml.XmlEnumField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlTextField;
import cip.xml.XmlDocument;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This object holds the information contained in the Phone Services file.
 */
public class XmlServicesObject extends XmlDocument
{
    /**
     * These are the XML element names read by the node map below.
     */
    private static final String PROVISIONING_TYPE    = "provisioning";
    private static final String PHONESERVICE         = "phoneService";
    private static final String USE_HTTPS            = "useHTTPS";

    public static final String PROV_TYPE_INTERNAL = "0";
    public static final String PROV_TYPE_EXTERNAL = "1";
    public static final String PROV_TYPE_BOTH = "2";

    private static final StringValue2 ENUM_PROVTYPE_INTERNAL = new StringValue2(PROV_TYPE_INTERNAL);
    private static final StringValue2 ENUM_PROVTYPE_EXTERNAL = new StringValue2(PROV_TYPE_EXTERNAL);
    private static final StringValue2 ENUM_PROVTYPE_BOTH = new StringValue2(PROV_TYPE_BOTH);

    private static final StringValue2[] VALID_PROVTYPE_VALUES = { ENUM_PROVTYPE_INTERNAL,
                                                                  ENUM_PROVTYPE_EXTERNAL,
                                                                  ENUM_PROVTYPE_BOTH };

    public static final String PROTOCOL_HTTPS = "true";
    public static final String PROTOCOL_HTTP = "false";

    private static final StringValue2 ENUM_PROTOCOL_HTTPS = new StringValue2(PROTOCOL_HTTPS);
    private static final StringValue2 ENUM_PROTOCOL_HTTP = new StringValue2(PROTOCOL_HTTP);

    private static final StringValue2[] VALID_PROTOCOL_VALUES = { ENUM_PROTOCOL_HTTPS,
                                                                  ENUM_PROTOCOL_HTTP };

    /**
     * Only XML services and Java MIDlets are handed out by getServiceIter. Services in the web
     * widget and web link categories are parsed but dropped there.
     */
    private static final HashSet SUPPORTED_SERVICE_CATEGORIES = new HashSet(
                                                                                Arrays.asList(new String[]{
                                                                                                                XmlServiceObject.CATEGORY_XMLSERVICE,
                                                                                                                XmlServiceObject.CATEGORY_JAVAMIDLET
                                                                                                            }));

    /**
     * The useHTTPS element is optional text that defaults to "false". The provisioning element is
     * required and must be one of "0", "1" or "2". Up to 32 phoneService entries are allowed, and
     * each is parsed as an XmlServiceObject.
     */
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] {
                    new XmlTextField(USE_HTTPS, false, 0, 64, PROTOCOL_HTTP),
                    new XmlEnumField(PROVISIONING_TYPE, true, VALID_PROVTYPE_VALUES),
                    new XmlObjectListField(PHONESERVICE, XmlServiceObject.class, 0, 32)
                });
    }

    public XmlServicesObject(XmlNode dom)
    {
        super(dom);
    }

    /**
     * Get the value provided in the XML using the element "provisioning". The value can be either 0 1 or 2.
     * @return The string value of the provisioning element.
     */
    public final String getProvisioningType()
    {
        try
        {
            // On a failed lookup this returns "". That value matches none of the PROV_TYPE_*
            // constants, so isExternalProvisioning treats it as not external.
            return getStringEnumElement(PROVISIONING_TYPE).toString();
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get the protocol used for phone services; always plain HTTP.
     * @return The string value "false".
     */
    public final String getProtocol()
    {
        return PROTOCOL_HTTP;
    }

    /**
     * Get the value provided in the XML using the element "phoneService".
     * @return The XmlServiceObject object representing the serviceobj.
     */
    public final XmlServiceObject getServiceObj()
    {
        return (XmlServiceObject)getElement(PHONESERVICE);
    }

    /**
     * Get an iterator for the phoneservices of a supported category, or a 0 object iterator.
     * @return An empty iterator or an iterator representing the supported phoneservices.
     */
    public final Iterator getServiceIter()
    {        
        // The getServiceIter javadoc promises an empty iterator when nothing matches. The
        // filtering below builds a new list, so removing through the returned iterator changes
        // only that list.
        List serviceList = getElements(PHONESERVICE);
        
        List filteredServiceList = new ArrayList();
        for(int i = 0; i < serviceList.size(); i++)
        {
            // A service whose category lookup failed reports "". That value is not in the
            // supported set, so the service is skipped.
            if(SUPPORTED_SERVICE_CATEGORIES.contains(((XmlServiceObject)serviceList.get(i)).getCategory()))
            {
                filteredServiceList.add(serviceList.get(i));                    
            }
        }
        return filteredServiceList.iterator();
    }
    /**
     * Debug method to print the xml string attached to this object.
     * @return A string of xml text that can be used for debugging.
     */
    public final String dumpData()
    {
        StringWriter stringWriter = new StringWriter();
        try
        {
            // On IOException the error is logged and "" is returned instead of partial XML.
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
     * Returns the flag that indicates if the source for phone services should be external or internal.
     * @return True if the source of phone services is external, false otherwise.
     */
    public static boolean isExternalProvisioning()
    {
        // The result is true only when the property exists, parses to a non-null object, and has
        // provisioning "1". Both "0" and "2" give false.
        boolean res = false;
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
        {
            // The casts assume this property holds an XmlProperty whose parsed item is an
            // XmlServicesObject. Any other type throws ClassCastException.
            XmlProperty prop = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            XmlServicesObject service = (XmlServicesObject)prop.getParsedItem();
            if (null != service)
            {
                if (XmlServicesObject.PROV_TYPE_EXTERNAL.equals(service.getProvisioningType()))
                {
                    res = true;
                }
            }
        }
        return res;
    }
}

package cip.cfg;

import cip.xml.XmlBooleanField;
import cip.xml.XmlNode;
import cip.xml.XmlByteField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;
import cip.xml.XmlDocument;

/**
 * Holds SIP call-feature settings. Each getter falls back to the same default that the node map
 * declares when the lookup throws IllegalArgumentException.
 */
public final class XmlSipCallFeaturesObject extends XmlDocument
{
    private static final String CNF_JOIN_ENABLE       = "cnfJoinEnabled";
    private static final String LOCAL_CFED_ENABLE     = "localCfwdEnable";
    private static final String CALL_FWD_URI          = "callForwardURI";
    private static final String CALL_PICKUP_URI       = "callPickupURI";
    private static final String CALL_PICKUP_LIST_URI  = "callPickupListURI";
    private static final String CALL_PICKUP_GRP_URI   = "callPickupGroupURI";
    private static final String MEET_ME_SVC_URI       = "meetMeServiceURI";
    private static final String ABBR_DIAL_URI         = "abbreviatedDialURI";
    private static final String RFC2543_HOLD          = "rfc2543Hold";
    private static final String AUTO_COMP             = "autoComplete";
    private static final String CALL_HOLD_RING_BACK   = "callHoldRingback";
    private static final String SEMI_ATT_XFER         = "semiAttendedTransfer";
    private static final String ANONY_CALL_BLOCK      = "anonymousCallBlock";
    private static final String CALL_ID_BLOCKING      = "callerIdBlocking";
    private static final String DND_CONTROL           = "dndControl";
    private static final String REMOTE_CC_ENABLE      = "remoteCcEnable";
    private static final String RETAIN_FWD_INFO       = "retainForwardInformation";

    /**
     * Every field here is optional. The URI elements are limited to 128 characters and default to
     * "". The integer fields are declared in the range 0 to 255 and default to 0. Booleans default
     * to true only for cnfJoinEnabled, localCfwdEnable and semiAttendedTransfer. If a default
     * changes here, the matching catch block in its getter must change too.
     */
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] {
            new XmlBooleanField(CNF_JOIN_ENABLE, false, true),
            new XmlBooleanField(LOCAL_CFED_ENABLE, false, true),
            new XmlTextField(CALL_FWD_URI, false, 0, 128, ""),
            new XmlTextField(CALL_PICKUP_URI, false, 0, 128, ""),
            new XmlTextField(CALL_PICKUP_LIST_URI, false, 0, 128, ""),
            new XmlTextField(CALL_PICKUP_GRP_URI, false, 0, 128, ""),
            new XmlTextField(MEET_ME_SVC_URI, false, 0, 128, ""),
            new XmlTextField(ABBR_DIAL_URI, false, 0, 128, ""),
            new XmlBooleanField(RFC2543_HOLD, false, false),
            new XmlByteField(AUTO_COMP, false, 0, 255, 0),
            new XmlByteField(CALL_HOLD_RING_BACK, false, 0, 255, 0),
            new XmlBooleanField(SEMI_ATT_XFER, false, true),
            new XmlByteField(ANONY_CALL_BLOCK, false, 0, 255, 0),
            new XmlByteField(CALL_ID_BLOCKING, false, 0, 255, 0),
            new XmlByteField(DND_CONTROL, false, 0, 255, 0),
            new XmlBooleanField(REMOTE_CC_ENABLE, false, false),
            new XmlBooleanField(RETAIN_FWD_INFO, false, false)
        });
    }
    /**
     * Get the value provided in the XML using the element "cnfJoinEnabled". Default is true.
     * @return boolean
     */
    public final boolean getCnfJoinEnable()
    {
        try
        {
            return getBooleanElement(CNF_JOIN_ENABLE);
        }
        catch (IllegalArgumentException x)
        {
            // This must stay true to match the cnfJoinEnabled default in the node map.
            return true;
        }
    }
    /**
     * Get the value provided in the XML using the element "localCfwdEnable". Default is true.
     * @return boolean
     */
    public final boolean getLocalCfedEnable()
    {
        try
        {
            return getBooleanElement(LOCAL_CFED_ENABLE);
        }
        catch (IllegalArgumentException x)
        {
            // This must stay true to match the localCfwdEnable default in the node map.
            return true;
        }
    }
    /**
     * Get a value for call forward uri.
     * @return String
     */

    public final String getCallFwdURI()
    {
        try
        {
            // On a failed lookup "" is returned, which is also the declared default, so callers
            // cannot distinguish an absent URI from a failed lookup.
            return getStringElement(CALL_FWD_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get a value for call pickup uri.
     * @return String
     */

    public final String getCallPickupUri()
    {
        try
        {
            return getStringElement(CALL_PICKUP_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get a value for call pickup list uri.
     * @return String
     */

    public final String getCallPickupListUri()
    {
        try
        {
            return getStringElement(CALL_PICKUP_LIST_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get a value for call pickup grp uri.
     * @return String
     */

    public final String getCallPickupGrpUri()
    {
        try
        {
            return getStringElement(CALL_PICKUP_GRP_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get a value for meet me svc uri.
     * @return String
     */

    public final String getMeetMeServiceUri()
    {
        try
        {
            return getStringElement(MEET_ME_SVC_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get a value for abbreviated dialing uri.
     * @return String
     */

    public final String getAbbrDialUri()
    {
        try
        {
            return getStringElement(ABBR_DIAL_URI);
        }
        catch (IllegalArgumentException x)
        {
            return "";
        }
    }
    /**
     * Get the value for rfc 2543 hold. Valid values are true or false. Default is false.
     * @return boolean
     */
    public final boolean getRfc2543Hold()
    {
        try
        {
            return getBooleanElement(RFC2543_HOLD);
        }
        catch (IllegalArgumentException x)
        {
            // This false matches the rfc2543Hold default in the node map.
            return false;
        }
    }
    /**
     * Get the value for auto completion. Valid values are 0 to 255.
     * @return int
     */
    public final int getAutoComp()
    {
        try
        {
            // The 0 returned on failure equals the declared default, so a missing value, a failed
            // lookup and an explicit 0 all look the same to callers.
            return getIntegerElement(AUTO_COMP);
        }
        catch (IllegalArgumentException x)
        {
            return 0;
        }
    }
    /**
     * Get the value for call hold ring back. Valid values are 0 to 255.
     * @return int
     */
    public final int getCallHoldRingBack()
    {
        try
        {
            return getIntegerElement(CALL_HOLD_RING_BACK);
        }
        catch (IllegalArgumentException x)
        {
            return 0;
        }
    }
    /**
     * Get the value for semi attended transfer. Valid values are true and false.
     * @return boolean
     */
    public final boolean getSemiAttXfer()
    {
        try
        {
            return getBooleanElement(SEMI_ATT_XFER);
        }
        catch (IllegalArgumentException x)
        {
            // Unlike the other flags without a true default, semiAttendedTransfer falls back to
            // true, matching its node map default.
            return true;
        }
    }
    /**
     * Get the value for anonymous call blocking. Valid values are 0 to 255.
     * @return int
     */
    public final int getAnonyCallBlock()
    {
        try
        {
            return getIntegerElement(ANONY_CALL_BLOCK);
        }
        catch (IllegalArgumentException x)
        {
            return 0;
        }
    }
    /**
     * Get the value for caller identification blocking. Valid values are 0 to 255.
     * @return int
     */
    public final int getCallIdBlocking()
    {
        try
        {
            return getIntegerElement(CALL_ID_BLOCKING);
        }
        catch (IllegalArgumentException x)
        {
            return 0;
        }
    }
    /**
     * Get the value for Do Not Disturb control. Valid values are 0 to 255.
     * @return int
     */
    public final int getDndControl()
    {
        try
        {
            return getIntegerElement(DND_CONTROL);
        }
        catch (IllegalArgumentException x)
        {
            return 0;
        }
    }
    /**
     * Get the value for remote CC enable. Valid values are true and false.
     * @return boolean
     */
    public final boolean getRemoteCcEnable()
    {
        try
        {
            return getBooleanElement(REMOTE_CC_ENABLE);
        }
        catch (IllegalArgumentException x)
        {
            // This false matches the remoteCcEnable default in the node map.
            return false;
        }
    }
    /**
     * Get the value for retain forward information. Valid values are true and false.
     * @return boolean
     */
    public final boolean getRetainFwdInfo()
    {
        try
        {
            return getBooleanElement(RETAIN_FWD_INFO);
        }
        catch (IllegalArgumentException x)
        {
            return false;
        }
    }
    public XmlSipCallFeaturesObject(XmlNode dom)
    {
        super(dom);
    }
}

/*
 * Wraps a device configuration XML node and exposes each setting as a typed value. getXmlNodeMap
 * lists the attributes, text elements, numeric elements and nested sections the document accepts,
 * with their bounds and defaults, and merges them after the parent's entries. The getters read
 * those same names back through the inherited lookup methods. Each scalar getter catches
 * IllegalArgumentException and returns a hard-coded fallback equal to the default declared for
 * that name in the node map, so a default must be changed in both places. Nested sections are
 * returned by casting the result of getElement to the class the node map registers for that name.
 */
package cip.cfg;

import cip.xml.XmlBooleanField;
import cip.xml.XmlDocument;
import cip.xml.XmlByteField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlNode;
import cip.xml.XmlStringField;
import cip.xml.XmlTextField;

/**
 * Device configuration parameters.
 */
public final class XmlConfigParmObject extends XmlDocument
{
    /**
     * These three names are declared as XmlStringField entries and read with getStringAttribute.
     * The text and byte entries further down are read with getStringElement or getIntegerElement,
     * so moving a name between the groups means changing both its field type and its getter.
     */
    private static final String XSI_TYPE = "xsi:type";
    private static final String CTIID = "ctiid";
    private static final String UUID = "uuid";
    /**
     * Each name constant is the exact string given both to the node map and to its getter, so the
     * text, including case, is what ties the two together.
     */
    private static final String DEVICE_PROT = "deviceProtocol";
    private static final String DEVICE_POOL = "devicePool";
    private static final String SIP_PROFILE = "sipProfile";
    private static final String VENDOR_CONFIG = "vendorConfig";
    private static final String ADDON_MOD = "addOnModules";

    private static final String DIR_URL = "directoryURL";
    private static final String SEC_DIR_URL = "secureDirectoryURL";
    private static final String MSG_URL = "messagesURL";
    private static final String SEC_MSG_URL = "secureMessagesURL";
    private static final String SVC_URL = "servicesURL";
    private static final String SEC_SVC_URL = "secureServicesURL";
    private static final String INFO_URL = "informationURL";
    private static final String SEC_INFO_URL = "secureInformationURL";
    private static final String IDLE_URL = "idleURL";
    private static final String SEC_IDLE_URL = "secureIdleURL";
    private static final String AUTH_URL = "authenticationURL";
    private static final String SEC_AUTH_URL = "secureAuthenticationURL";
    private static final String PROXY_URL = "proxyServerURL";
    private static final String IDLE_TIMEOUT = "idleTimeout";
    private static final String LOAD_INFO = "loadInformation";
    private static final String USER_LOCALE = "userLocale";
    private static final String NETWORK_LOCALE = "networkLocale";
    private static final String NETWORK_LOCALE_INFO = "networkLocaleInfo";
    private static final String VER_STAMP = "versionStamp";
    private static final String DEV_SECURITY_MODE = "deviceSecurityMode";
    private static final String DSCP_FOR_CM2DVCE = "dscpForCm2Dvce";
    private static final String DSCP_FOR_SCCP_PH_CONFIG = "dscpForSCCPPhoneConfig";
    private static final String DSCP_FOR_SCCP_PH_SVC = "dscpForSCCPPhoneServices";
    private static final String CAPF_AUTHMODE = "capfAuthMode";
    private static final String TRANSPORT_LAY_PROT = "transportLayerProtocol";
    private static final String CAPF_LIST = "capfList";
    /**
     * This name is upper case, unlike the others; the node map and getTvsListObject both use it
     * exactly as written.
     */
    private static final String TVS_LIST = "TVS";

    private static final String COMMON_PROF = "commonProfile";
    private static final String FULL_CONFIG = "fullConfig";
    private static final String SSH_USERID = "sshUserId";
    private static final String SSH_PASSWORD = "sshPassword";
    private static final String CERT_HASH = "certHash";
    private static final String ENCR_CONFIG = "encrConfig";
    private static final String ADVTS_G722_CODEC = "advertiseG722Codec";
    private static final String DND_CALL_ALERT = "dndCallAlert";
    private static final String DND_REMINDER_TIMER = "dndReminderTimer";
    private static final String BLF_ALERT_TONE_IDLE = "blfAudibleAlertSettingOfIdleStation";
    private static final String BLF_ALERT_TONE_BUSY = "blfAudibleAlertSettingOfBusyStation";
    private static final String AUTO_PICKUP_ENABLED = "autoCallPickupEnable";
    private static final String SINGLE_BUTTON_BARGE = "singleButtonBarge";
    private static final String ROLLOVER = "rollover";
    private static final String JOIN_ACROSS_LINES = "joinAcrossLines";
    private static final String PERSONALIZATION = "phonePersonalization";
    private static final String IP_ADDRESSING_MODE = "ipAddressMode";
    private static final String IP_PREFERENCE_MODE = "ipPreferenceModeControl";
    private static final String AUTO_IP_CONFIG = "allowAutoConfig";
    private static final String SERVICES = "phoneServices";

    private static final String USER_ID = "userId";
    /**
     * The leading capital is part of the element name that the node map and
     * getMissedCallLoggingOption both look up.
     */
    private static final String MISSED_CALL_LOGGING_OPTION = "MissedCallLoggingOption";
    /**
     * One copy of this character is appended per slot to build the default missed call logging
     * option.
     */
    private static final char MISSED_CALL_LOGGING_ENABLED = '1';
    private static final String VPN = "vpnGroup";
    private static final String TEMPTFTP1V4 = "tempTFTP1v4";
    private static final String TEMPTFTP1V6 = "tempTFTP1v6";
    private static final String TEMPTFTP2V4 = "tempTFTP2v4";
    private static final String TEMPTFTP2V6 = "tempTFTP2v6";
    /**
     * The constant name differs from its text "logouturi"; getVLogoutURI reads the element under
     * this text.
     */
    private static final String VLOGOUTURI = "logouturi";
    private static final String TZ_DATA = "tzdata";
    private static final String COMMON_CONFIG = "commonConfig";
    private static final String ENTERPRISE_CONFIG = "enterpriseConfig";

    /**
     * Each call builds a new array and calls KeyMap.getTotalSlots() again, both for the missed
     * call option's bound and for its default.
     */
    @Override
	protected final XmlNodeMap[] getXmlNodeMap()
    {
        // The parent's nodes come first and the ones below are merged onto them. COMMON_CONFIG and
        // ENTERPRISE_CONFIG register XmlVendorConfigObject, the same class as VENDOR_CONFIG. The
        // missed call logging option takes both its length bound and its default from
        // KeyMap.getTotalSlots(), so the default always has exactly the allowed length.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[] { new XmlStringField(XSI_TYPE, false, 0,
                        Integer.MAX_VALUE, ""),
                           new XmlStringField(CTIID, false, 0, 16, ""),
                           new XmlStringField(UUID, false, 0, 64, ""),

                           new XmlTextField(DEVICE_PROT, false, 0, 6, "SCCP"),

                           new XmlObjectListField(DEVICE_POOL, XmlDevicePoolObject.class, 0, 1),

                           new XmlObjectListField(SIP_PROFILE, XmlSipProfileObject.class, 0, 1),

                           new XmlObjectListField(VENDOR_CONFIG, XmlVendorConfigObject.class, 0, 1),

                           new XmlObjectListField(ADDON_MOD, XmlAddOnModulesObject.class, 0, 1),

                           new XmlTextField(DIR_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_DIR_URL, false, 0, 256, ""),

                           new XmlTextField(MSG_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_MSG_URL, false, 0, 256, ""),

                           new XmlTextField(SVC_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_SVC_URL, false, 0, 256, ""),

                           new XmlTextField(INFO_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_INFO_URL, false, 0, 256, ""),

                           new XmlTextField(IDLE_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_IDLE_URL, false, 0, 256, ""),

                           new XmlTextField(AUTH_URL, false, 0, 256, ""),

                           new XmlTextField(SEC_AUTH_URL, false, 0, 256, ""),

                           new XmlTextField(PROXY_URL, false, 0, 256, ""),

                           new XmlByteField(IDLE_TIMEOUT, false, 0, Integer.MAX_VALUE, 0),

                           new XmlTextField(LOAD_INFO, false, 0, 65, ""),

                           new XmlObjectListField(USER_LOCALE, XmlUserLocaleObject.class, 0, 1),

                           new XmlTextField(NETWORK_LOCALE, false, 0, 50, ""),

                           new XmlObjectListField(NETWORK_LOCALE_INFO, XmlNetworkLocaleObject.class, 0,
                                 1),

                           new XmlTextField(VER_STAMP, false, 0, 65, ""),

                           new XmlByteField(DEV_SECURITY_MODE, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(DSCP_FOR_CM2DVCE, false, 0, Integer.MAX_VALUE, 256),

                           new XmlByteField(DSCP_FOR_SCCP_PH_CONFIG, false, 0, Integer.MAX_VALUE,
                                 256),

                           new XmlByteField(DSCP_FOR_SCCP_PH_SVC, false, 0, Integer.MAX_VALUE, 256),

                           new XmlByteField(CAPF_AUTHMODE, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(TRANSPORT_LAY_PROT, false, 0, 255, 0),

                           new XmlObjectListField(CAPF_LIST, XmlCapfListObject.class, 0, 1),

                           new XmlObjectListField(COMMON_PROF, XmlCommonProfileObject.class, 0, 10),

                           new XmlTextField(FULL_CONFIG, false, 0, 6, "true"),

                           new XmlTextField(SSH_USERID, false, 0, 50, ""),

                           new XmlTextField(SSH_PASSWORD, false, 0, 50, ""),

                           new XmlTextField(CERT_HASH, false, 0, 33, ""),

                           new XmlTextField(ENCR_CONFIG, false, 0, 6, "false"),

                           new XmlByteField(ADVTS_G722_CODEC, false, 0, 255, 1),

                           new XmlByteField(DND_CALL_ALERT, false, 0, 255, 1),

                           new XmlByteField(DND_REMINDER_TIMER, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(BLF_ALERT_TONE_IDLE, false, 0, 1, 0),

                           new XmlByteField(BLF_ALERT_TONE_BUSY, false, 0, 1, 0),

                           new XmlBooleanField(AUTO_PICKUP_ENABLED, false, false),

                           new XmlByteField(SINGLE_BUTTON_BARGE, false, 0, 255, 0),

                           new XmlByteField(ROLLOVER, false, 0, Integer.MAX_VALUE, 2),

                           new XmlByteField(JOIN_ACROSS_LINES, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(PERSONALIZATION, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(IP_ADDRESSING_MODE, false, 0, Integer.MAX_VALUE, 0),

                           new XmlByteField(IP_PREFERENCE_MODE, false, 0, Integer.MAX_VALUE, 0),

                           new XmlBooleanField(AUTO_IP_CONFIG, false, true),

                           new XmlTextField(USER_ID, false, 0, 256, ""),

                           new XmlTextField(TEMPTFTP1V4, false, 0, 256, ""),

                           new XmlTextField(TEMPTFTP1V6, false, 0, 256, ""),

                           new XmlTextField(TEMPTFTP2V4, false, 0, 256, ""),

                           new XmlTextField(TEMPTFTP2V6, false, 0, 256, ""),

                           new XmlTextField(VLOGOUTURI, false, 0, 256, ""),

                           new XmlObjectListField(TZ_DATA, XmlTzDataObject.class, 0, 1),

                           new XmlObjectListField(COMMON_CONFIG, XmlVendorConfigObject.class, 0, 1),

                           new XmlObjectListField(ENTERPRISE_CONFIG, XmlVendorConfigObject.class, 0, 1),

                           new XmlObjectListField(SERVICES, XmlServicesObject.class, 0, 1),

                           new XmlTextField(MISSED_CALL_LOGGING_OPTION, false, 0, KeyMap.getTotalSlots(),
                                  getDefaultMissedCallLoggingOption()),

                           new XmlObjectListField(TVS_LIST, XmlTvsListObject.class, 0, 1),
                           
                           new XmlObjectListField(VPN, XmlVpnGroupObject.class, 0, 1) }

        );
    }

    /**
     * Builds the default missed call logging option by repeating MISSED_CALL_LOGGING_ENABLED
     * KeyMap.getTotalSlots() times. For example, a length of 4 gives "1111" and a length of 0 gives an
     * empty string. It is rebuilt on every call, so it follows whatever KeyMap.getTotalSlots() returns
     * at that moment. The node map calls it while the node list is being built, so it must stay
     * static.
     */
    static final String getDefaultMissedCallLoggingOption()
    {
        // The initial capacity equals the final length, so the appends never have to grow the
        // buffer; a negative slot count would make this constructor throw
        // NegativeArraySizeException.
        StringBuffer buffer = new StringBuffer(KeyMap.getTotalSlots());
        // The loop bound calls getTotalSlots() again on every pass instead of caching it, so the
        // loop assumes that value does not change while it runs.
        for(int i = 0;i < KeyMap.getTotalSlots();i++)
        {
            buffer.append(MISSED_CALL_LOGGING_ENABLED);
        }
        return buffer.toString();
    }

    /**
     * Package-private reader for the option string. When the lookup throws, it returns a freshly
     * built default, so the fallback always has the current slot count as its length; for example,
     * with 3 slots it returns "111".
     */
    String getMissedCallLoggingOption()
    {
        try
        {
            return getStringElement(MISSED_CALL_LOGGING_OPTION);
        } catch(IllegalArgumentException e)
        {
            return getDefaultMissedCallLoggingOption();
        }
    }

    /**
     * The node map gives xsi:type an upper bound of Integer.MAX_VALUE, unlike ctiid at 16 and uuid
     * at 64; a failed attribute lookup becomes "" here.
     */
    public final String getXsiType()
    {
        try
        {
            return getStringAttribute(XSI_TYPE);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * The node map declares this attribute with bounds 0 and 16; the "" fallback sits at the lower
     * bound.
     */
    public final String getCtiid()
    {
        try
        {
            return getStringAttribute(CTIID);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * The node map declares the uuid attribute with bounds 0 and 64.
     */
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

    /**
     * The node map declares deviceProtocol with bounds 0 and 6, and "SCCP" is its declared
     * default, so this fallback and the map entry agree.
     */
    public final String getDeviceProt()
    {
        try
        {
            return getStringElement(DEVICE_PROT);
        } catch(IllegalArgumentException e)
        {
            return "SCCP";
        }
    }

    /**
     * Getters for nested sections have no try/catch, so whatever getElement does for an absent
     * section reaches the caller. The cast relies on the node map registering XmlDevicePoolObject
     * under this name, allowing 0 to 1 occurrences.
     */
    public final XmlDevicePoolObject getDevicePool()
    {
        return (XmlDevicePoolObject) getElement(DEVICE_POOL);
    }

    public final XmlSipProfileObject getSipProfile()
    {
        return (XmlSipProfileObject) getElement(SIP_PROFILE);
    }

    /**
     * vendorConfig, commonConfig and enterpriseConfig all hold XmlVendorConfigObject, but each
     * getter reads its own element name, so the three sections stay separate.
     */
    public final XmlVendorConfigObject getVendorConfig()
    {
        return (XmlVendorConfigObject) getElement(VENDOR_CONFIG);
    }

    public final XmlVendorConfigObject getCommonConfig()
    {
        return (XmlVendorConfigObject) getElement(COMMON_CONFIG);
    }

    public final XmlVendorConfigObject getEnterpriseConfig()
    {
        return (XmlVendorConfigObject) getElement(ENTERPRISE_CONFIG);
    }

    public final XmlAddOnModulesObject getAddOnMod()
    {
        return (XmlAddOnModulesObject) getElement(ADDON_MOD);
    }

    /**
     * The URL getters through getProxyServerUrl share one pattern: the node map declares each with
     * bounds 0 and 256 and default "", and each getter returns "" when the lookup throws.
     */
    public final String getDirectoryUrl()
    {
        try
        {
            return getStringElement(DIR_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureDirectoryUrl()
    {
        try
        {
            return getStringElement(SEC_DIR_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getMessagesUrl()
    {
        try
        {
            return getStringElement(MSG_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureMessagesUrl()
    {
        try
        {
            return getStringElement(SEC_MSG_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getServicesUrl()
    {
        try
        {
            return getStringElement(SVC_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureServicesUrl()
    {
        try
        {
            return getStringElement(SEC_SVC_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getInformationUrl()
    {
        try
        {
            return getStringElement(INFO_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureInformationUrl()
    {
        try
        {
            return getStringElement(SEC_INFO_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getIdleUrl()
    {
        try
        {
            return getStringElement(IDLE_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureIdleUrl()
    {
        try
        {
            return getStringElement(SEC_IDLE_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getAuthenticationUrl()
    {
        try
        {
            return getStringElement(AUTH_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSecureAuthenticationUrl()
    {
        try
        {
            return getStringElement(SEC_AUTH_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getProxyServerUrl()
    {
        try
        {
            return getStringElement(PROXY_URL);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * idleTimeout is declared as an XmlByteField with an upper bound of Integer.MAX_VALUE and is
     * read with getIntegerElement; 0 is both its declared default and its fallback.
     */
    public final int getIdleTimeout()
    {
        try
        {
            return getIntegerElement(IDLE_TIMEOUT);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * loadInformation is declared with bounds 0 and 65, the same as versionStamp.
     */
    public final String getLoadInformation()
    {
        try
        {
            return getStringElement(LOAD_INFO);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * userLocale is a nested section, and its type comes from the XmlUserLocaleObject registered
     * in the node map.
     */
    public final XmlUserLocaleObject getUserLocaleObject()
    {
        return (XmlUserLocaleObject) getElement(USER_LOCALE);
    }

    /**
     * The text element networkLocale (bounds 0 and 50) is separate from the networkLocaleInfo
     * section returned by getNetworkLocaleObject, and each is looked up under its own name.
     */
    public final String getNetworkLocale()
    {
        try
        {
            return getStringElement(NETWORK_LOCALE);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final XmlNetworkLocaleObject getNetworkLocaleObject()
    {
        return (XmlNetworkLocaleObject) getElement(NETWORK_LOCALE_INFO);
    }

    /**
     * phoneServices is registered as XmlServicesObject with 0 to 1 occurrences.
     */
    public final XmlServicesObject getServicesObject()
    {
        return (XmlServicesObject) getElement(SERVICES);
    }

    public final String getVersionStamp()
    {
        try
        {
            return getStringElement(VER_STAMP);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final int getDeviceSecurityMode()
    {
        try
        {
            return getIntegerElement(DEV_SECURITY_MODE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * The three DSCP getters fall back to 256, the default the node map declares for each, rather
     * than the 0 used by most other numeric settings.
     */
    public final int getDscpForCm2Dvce()
    {
        try
        {
            return getIntegerElement(DSCP_FOR_CM2DVCE);
        } catch(IllegalArgumentException e)
        {
            return 256;
        }
    }

    public final int getDscpForSccpPhoneConfig()
    {
        try
        {
            return getIntegerElement(DSCP_FOR_SCCP_PH_CONFIG);
        } catch(IllegalArgumentException e)
        {
            return 256;
        }
    }

    public final int getDscpForSccpPhoneSvc()
    {
        try
        {
            return getIntegerElement(DSCP_FOR_SCCP_PH_SVC);
        } catch(IllegalArgumentException e)
        {
            return 256;
        }
    }

    public final int getCapfAuthmode()
    {
        try
        {
            return getIntegerElement(CAPF_AUTHMODE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * transportLayerProtocol is declared with an upper bound of 255, while most numeric settings
     * here have Integer.MAX_VALUE.
     */
    public final int getTransportLayerProtocol()
    {
        try
        {
            return getIntegerElement(TRANSPORT_LAY_PROT);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * capfList and TVS are each registered with 0 to 1 occurrences and cast to their list object
     * classes.
     */
    public final XmlCapfListObject getCapfListObject()
    {
        return (XmlCapfListObject) getElement(CAPF_LIST);
    }

    public final XmlTvsListObject getTvsListObject()
    {
        return (XmlTvsListObject) getElement(TVS_LIST);
    }

    /**
     * The node map allows up to 10 commonProfile entries, while this getter returns one
     * XmlCommonProfileObject obtained through getElement.
     */
    public final XmlCommonProfileObject getCommonProfileObject()
    {
        return (XmlCommonProfileObject) getElement(COMMON_PROF);
    }

    /**
     * fullConfig is a text element returned as a String, not parsed into a boolean; its declared
     * default and fallback are both the text "true".
     */
    public final String getFullConfig()
    {
        try
        {
            return getStringElement(FULL_CONFIG);
        } catch(IllegalArgumentException e)
        {
            return "true";
        }
    }

    /**
     * The SSH user id and password are both text elements declared with bounds 0 and 50 and
     * default "".
     */
    public final String getSshUserid()
    {
        try
        {
            return getStringElement(SSH_USERID);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getSshPassword()
    {
        try
        {
            return getStringElement(SSH_PASSWORD);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * certHash is declared with bounds 0 and 50? No: its bounds are 0 and 33, and it falls back to
     * "".
     */
    public final String getCertHash()
    {
        try
        {
            return getStringElement(CERT_HASH);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Like fullConfig, encrConfig stays text; its declared default and fallback are "false".
     */
    public final String getEncrConfig()
    {
        try
        {
            return getStringElement(ENCR_CONFIG);
        } catch(IllegalArgumentException e)
        {
            return "false";
        }
    }

    /**
     * advertiseG722Codec and dndCallAlert fall back to 1, matching their declared defaults, while
     * most numeric settings here fall back to 0.
     */
    public final int getAdvtsG722Codec()
    {
        try
        {
            return getIntegerElement(ADVTS_G722_CODEC);
        } catch(IllegalArgumentException e)
        {
            return 1;
        }
    }

    public final int getDndCallAlert()
    {
        try
        {
            return getIntegerElement(DND_CALL_ALERT);
        } catch(IllegalArgumentException e)
        {
            return 1;
        }
    }

    public final int getDndReminderTimer()
    {
        try
        {
            return getIntegerElement(DND_REMINDER_TIMER);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * Both BLF alert tone settings are declared with bounds 0 and 1, and both fall back to 0.
     */
    public final int getBLFAlertToneIdle()
    {
        try
        {
            return getIntegerElement(BLF_ALERT_TONE_IDLE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final int getBLFAlertToneBusy()
    {
        try
        {
            return getIntegerElement(BLF_ALERT_TONE_BUSY);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * autoCallPickupEnable is an XmlBooleanField that defaults to false and is read with
     * getBooleanElement.
     */
    public final boolean getAutoPickupEnabled()
    {
        try
        {
            return getBooleanElement(AUTO_PICKUP_ENABLED);
        } catch(IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * singleButtonBarge is declared with an upper bound of 255 and falls back to 0.
     */
    public final int getSBBValue()
    {
        try
        {
            return getIntegerElement(SINGLE_BUTTON_BARGE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final int getPersonalizationValue()
    {
        try
        {
            return getIntegerElement(PERSONALIZATION);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * rollover is the only numeric setting here whose declared default and fallback are 2.
     */
    public final int getRolloverValue()
    {
        try
        {
            return getIntegerElement(ROLLOVER);
        } catch(IllegalArgumentException e)
        {
            return 2;
        }
    }

    /**
     * This getter name starts with a lower-case "j", unlike the other getters; callers must use it
     * as spelled.
     */
    public final int getjoinAcrossLinesValue()
    {
        try
        {
            return getIntegerElement(JOIN_ACROSS_LINES);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * userId is declared with bounds 0 and 256 and default "".
     */
    public final String getUserid()
    {
        try
        {
            return getStringElement(USER_ID);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * ipAddressMode and ipPreferenceModeControl are both byte fields declared with bounds 0 and
     * Integer.MAX_VALUE and fall back to 0.
     */
    public final int getIPAddressingModeValue() {
        try
        {
            return getIntegerElement(IP_ADDRESSING_MODE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final int getIPPreferenceModeValue() {
        try
        {
            return getIntegerElement(IP_PREFERENCE_MODE);
        } catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * allowAutoConfig is the one boolean setting here whose declared default and fallback are
     * true.
     */
    public final boolean getAutoIPConfigValue() {
        try
        {
            return getBooleanElement(AUTO_IP_CONFIG);
        } catch(IllegalArgumentException e)
        {
            return true;
        }
    }


    /**
     * vpnGroup is registered as XmlVpnGroupObject with 0 to 1 occurrences.
     */
    public final XmlVpnGroupObject getVpnGroupObject()
    {
        return (XmlVpnGroupObject) getElement(VPN);
    }

    /**
     * The four temporary TFTP getters share one pattern: each is declared with bounds 0 and 256
     * and returns "" when the lookup throws.
     */
    public final String getTempTFTP1V4()
    {
        try
        {
            return getStringElement(TEMPTFTP1V4);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getTempTFTP1V6()
    {
        try
        {
            return getStringElement(TEMPTFTP1V6);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getTempTFTP2V4()
    {
        try
        {
            return getStringElement(TEMPTFTP2V4);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getTempTFTP2V6()
    {
        try
        {
            return getStringElement(TEMPTFTP2V6);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getVLogoutURI()
    {
        try
        {
            return getStringElement(VLOGOUTURI);
        } catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * tzdata is registered as XmlTzDataObject with 0 to 1 occurrences.
     */
    public final XmlTzDataObject getTzDataObject()
    {
        return (XmlTzDataObject) getElement(TZ_DATA);
    }

    /**
     * Creates a new XmlConfigParmObject object.
     */
    public XmlConfigParmObject(XmlNode source)
    {
        // The parent constructor receives the source node; the getters above then read from it by
        // name.
        super(source);
    }
}

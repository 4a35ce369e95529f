/*
 * Exposes a SIP phone profile XML document as typed values. getXmlNodeMap adds this document's
 * entries to the map inherited from XmlDocument: four nested object lists for proxies, call
 * features, stack and lines, plus boolean, integer and text settings. Each getter reads one named
 * element back through the inherited getElement, getIntegerElement, getBooleanElement or
 * getStringElement. The scalar getters catch IllegalArgumentException and return a fixed fallback,
 * which in every case but the NAT address repeats the last argument of the matching map entry. The
 * class keeps no state of its own, and the constant strings are what tie each map entry to its
 * getter.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;
import cip.xml.XmlBooleanField;
import cip.xml.XmlObjectListField;
import cip.xml.XmlByteField;
import cip.xml.XmlTextField;

/**
 * Represents the top-level SIP <code>profile</code> XML document. A
 * <code>profile</code> XML document specifies the configuration for a SIP
 * phone using SIP line/proxy data, plus additional settings such as call
 * feature support, codecs, TCP ports, NAT information, timers, DSCP, &amp;
 * others
 */
public final class XmlSipProfileObject extends XmlDocument {

    //
    // The following are XML element constants.
    //
    private static final String SIP_PROXIES = "sipProxies";

    /**
     * Each string below is used twice, once as the element name in getXmlNodeMap and once as the
     * key in its getter. A rename must keep both uses in step, since the value is the literal
     * element name looked up in the profile XML.
     */
    private static final String SIP_CALL_FEATURES = "sipCallFeatures";

    private static final String SIP_STACK = "sipStack";

    private static final String SIP_LINES = "sipLines";

    private static final String AUTO_ANS_TIME = "autoAnswerTimer";

    private static final String AUTO_ANS_ALT_BEHAVIOR = "autoAnswerAltBehavior";

    private static final String AUTO_ANS_OVERRIDE = "autoAnswerOverride";

    private static final String XFER_ONHOOK_ENABLED = "transferOnhookEnabled";

    private static final String DSCP_FOR_AUDIO = "dscpForAudio";

    private static final String ENABLE_VAD = "enableVad";

    private static final String PREFERRED_CODEC = "preferredCodec";

    private static final String VOIP_CONTROL_PORT = "voipControlPort";

    private static final String NAT_ENABLED = "natEnabled";

    private static final String NAT_ADDRESS = "natAddress";

    private static final String NAT_RECVD_PROCESSING = "natReceivedProcessing";

    private static final String SOFTKEY_FILE = "softKeyFile";

    private static final String DTMF_AVT_PAY_LOAD = "dtmfAvtPayload";

    private static final String DTMF_DB_LEVEL = "dtmfDbLevel";

    private static final String DTMF_OUT_OF_BAND = "dtmfOutofBand";

    private static final String DYN_DNS_ADDR1 = "dynDnsAddr1";

    private static final String DYN_DNS_ADDR2 = "dynDnsAddr2";

    private static final String DYN_TFTP_ADDR = "dynTftpAddr";

    private static final String ALWAYS_USE_PRIMELINE = "alwaysUsePrimeLine";

    private static final String ALWAYS_USE_PRIMELINE_VM = "alwaysUsePrimeLineVoiceMail";

    private static final String RING_SET_BUSY_ST_POLICY = "ringSettingBusyStationPolicy";

    private static final String DIAL_TEMPLATE = "dialTemplate";

    private static final String KPML = "kpml";

    private static final String PHONELABEL = "phoneLabel";

    private static final String STUTTER_MSG_WAITING = "stutterMsgWaiting";

    private static final String CALL_STATS = "callStats";

    private static final String OFFHOOK_TO_FIRST_DIGIT_TIMER = "offhookToFirstDigitTimer";

    private static final String TONE_ON_HOLD_TIMER = "toneOnHoldTimer";

    private static final String SILENT_PERIOD = "silentPeriodBetweenCallWaitingBursts";

    private static final String START_MEDIA_PORT = "startMediaPort";

    private static final String STOP_MEDIA_PORT = "stopMediaPort";

    private static final String DISABLE_LOCAL_SPEED_DIAL = "disableLocalSpeedDialConfig";

    private static final String EXTERNAL_NUMBER_MASK = "externalNumberMask";

    /**
     * Read by getInterDigitTimer, whose name differs from this constant; the element it names is
     * T302Timer.
     */
    private static final String T302_INTER_DIGIT_TIMER = "T302Timer";


    /**
     * Returns the node map for this class, which specifies information about the
     * profile XML document
     *
     * @return <code>XmlNodeMap []</code> with node map for this class
     */
    @Override
    protected final XmlNodeMap[] getXmlNodeMap() {
        // Builds a new array on each call, passing the map inherited from XmlDocument first and
        // this class's entries second to XmlNodeMap.merge. The four XmlObjectListField entries
        // bind nested elements to the classes that wrap them. Every other entry is scalar, and its
        // final argument is repeated as the catch fallback in the matching getter, so a change to
        // one must be copied to the other. NAT_ADDRESS is the only scalar entry given without a
        // final value.
        return XmlNodeMap.merge(super.getXmlNodeMap(), new XmlNodeMap[]{
                    new XmlObjectListField(SIP_PROXIES, XmlSipProxiesObject.class, 0,
                    1),
                    new XmlObjectListField(SIP_CALL_FEATURES, XmlSipCallFeaturesObject.class, 0,
                    1),
                    new XmlObjectListField(SIP_STACK, XmlSipStackObject.class, 0,
                    1),
                    new XmlObjectListField(SIP_LINES, XmlSipLineObject.class, 0,
                    1),
                    new XmlByteField(AUTO_ANS_TIME, false, 0, 65535, 1), // Timer value
                    new XmlBooleanField(AUTO_ANS_ALT_BEHAVIOR, false, false),
                    new XmlBooleanField(AUTO_ANS_OVERRIDE, false, true),
                    new XmlBooleanField(XFER_ONHOOK_ENABLED, false, false),
                    new XmlByteField(DSCP_FOR_AUDIO, false, 0, 255, 184),
                    new XmlBooleanField(ENABLE_VAD, false, false),
                    new XmlTextField(PREFERRED_CODEC, false, 0, 10, "g711ulaw"),
                    new XmlByteField(VOIP_CONTROL_PORT, false, 0, Integer.MAX_VALUE, 5060),
                    new XmlBooleanField(NAT_ENABLED, false, false),
                    new XmlTextField(NAT_ADDRESS, false, 0, 48),
                    new XmlBooleanField(NAT_RECVD_PROCESSING, false, false),
                    new XmlTextField(SOFTKEY_FILE, false, 0, 64, ""),
                    new XmlByteField(DTMF_AVT_PAY_LOAD, false, 0, 255, 101),
                    new XmlByteField(DTMF_DB_LEVEL, false, 0, 255, 3),
                    new XmlTextField(DTMF_OUT_OF_BAND, false, 0, 11, "avt"),
                    new XmlTextField(DYN_DNS_ADDR1, false, 0, 48, ""),
                    new XmlTextField(DYN_DNS_ADDR2, false, 0, 48, ""),
                    new XmlTextField(DYN_TFTP_ADDR, false, 0, 48, ""),
                    new XmlBooleanField(ALWAYS_USE_PRIMELINE, false, false),
                    new XmlBooleanField(ALWAYS_USE_PRIMELINE_VM, false, false),
                    new XmlByteField(RING_SET_BUSY_ST_POLICY, false, 0, 255, 0),
                    new XmlTextField(DIAL_TEMPLATE, false, 0, 64, ""),
                    new XmlByteField(KPML, false, 0, 255, 3),
                    new XmlTextField(PHONELABEL, false, 0, 12, ""),
                    new XmlByteField(STUTTER_MSG_WAITING, false, 0, 255, 0),
                    new XmlBooleanField(CALL_STATS, false, false),
                    new XmlByteField(OFFHOOK_TO_FIRST_DIGIT_TIMER, false, 0, 
                            Integer.MAX_VALUE, 15000),
                    new XmlByteField(TONE_ON_HOLD_TIMER, false, 0, Integer.MAX_VALUE, 10),
                    new XmlByteField(SILENT_PERIOD, false, 0, 255, 10),
                    new XmlByteField(START_MEDIA_PORT, false, 0, Integer.MAX_VALUE, 16384),
                    new XmlByteField(STOP_MEDIA_PORT, false, 0, Integer.MAX_VALUE, 32766),
                    new XmlBooleanField(DISABLE_LOCAL_SPEED_DIAL, false, false),
                    new XmlTextField(EXTERNAL_NUMBER_MASK, false, 0, 50, ""),
                    new XmlByteField(T302_INTER_DIGIT_TIMER, false, 0, Integer.MAX_VALUE, 15000) 
                });
    }

    /**
     * Returns the SIP proxies object from the profile document
     *
     * @return <code>XmlSipProxiesObject</code> with the SIP proxy information
     *         from the profile.
     */
    public final XmlSipProxiesObject getSipProxy() {
        // Casts the generic getElement result. A null passes through the cast unchanged, while an
        // element of another class would throw ClassCastException. Unlike the scalar getters,
        // nothing is caught here.
        return (XmlSipProxiesObject) getElement(SIP_PROXIES);
    }

    /**
     * Returns the SIP call featurs object from the profile document
     *
     * @return <code>XmlSipCallFeaturesObject</code> with the SIP call feature
     *         information from the profile.
     */
    public final XmlSipCallFeaturesObject getSipCallFeature() {
        // Same cast pattern as getSipProxy, keyed by the sipCallFeatures element.
        return (XmlSipCallFeaturesObject) getElement(SIP_CALL_FEATURES);
    }

    /**
     * Returns the SIP stack object from the profile document
     *
     * @return <code>XmlSipStackObject</code> with the SIP stack information from
     *         the profile.
     */
    public final XmlSipStackObject getSipStack() {
        // Keyed by sipStack; the returned object exposes the stack retransmission values and
        // timers, each with its own fallback.
        return (XmlSipStackObject) getElement(SIP_STACK);
    }

    /**
     * Returns the SIP lines object from the profile document
     *
     * @return <code>XmlSipLineObject</code> with the SIP line information from
     *         the profile.
     */
    public final XmlSipLineObject getSipLines() {
        // Casts to XmlSipLineObject under the sipLines key, the class named in the SIP_LINES map
        // entry.
        return (XmlSipLineObject) getElement(SIP_LINES);
    }

    /**
     * Returns the auto answer timer value from the profile
     *
     * @return <code>int</code> with the auto answer timer value from the profile
     */
    public final int getAutoAnsTime() {
        // If reading the timer raises IllegalArgumentException, or its subclass
        // NumberFormatException, the caller gets 1, the last argument of the AUTO_ANS_TIME entry.
        // Other exceptions are not caught and reach the caller.
        try {
            return getIntegerElement(AUTO_ANS_TIME);
        } catch (IllegalArgumentException e) {
            return 1;
        }
    }

    /**
     * Returns the <code>auto ans alternate behaviour</code> flag from the
     * profile
     *
     * @return <code>boolean</code> with the <code>auto ans alternate
     *         behaviour</code> flag from the profile
     */
    public final boolean getAutoAnsAltBehavior() {
        // Falls back to false, the same value the AUTO_ANS_ALT_BEHAVIOR entry ends with.
        try {
            return getBooleanElement(AUTO_ANS_ALT_BEHAVIOR);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the <code>auto ans override</code> flag from the profile
     *
     * @return <code>boolean</code> with the <code>auto ans override</code> flag
     *         from the profile
     */
    public final boolean getAutoAnsOverride() {
        // Unlike every other boolean getter in this class, the fallback here is true, again
        // mirroring its entry in getXmlNodeMap.
        try {
            return getBooleanElement(AUTO_ANS_OVERRIDE);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Returns the <code>transfer on hook enabled</code> flag from the profile
     *
     * @return <code>boolean</code> with the <code>transfer on hook enabled</code>
     *         flag from the profile
     */
    public final boolean getXferOnhookEnabled() {
        // Returns false on IllegalArgumentException, as in the map entry for
        // transferOnhookEnabled.
        try {
            return getBooleanElement(XFER_ONHOOK_ENABLED);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the <code>interDigit Timeout value</code> from the
     * profile
     *
     * @return <code>int</code> with the <code>interDigit Timeout value</code> from
     *         the profile
     */
    public final int getInterDigitTimer() {
        // Reads the T302Timer element. Both this fallback and the map entry use 15000, the same
        // value used for the off-hook-to-first-digit timer.
        try {
            return getIntegerElement(T302_INTER_DIGIT_TIMER);
        } catch (IllegalArgumentException e) {
            return 15000;
        }
    }

    /**
     * Returns the dscpForAudio value, or 184 when getIntegerElement throws
     * IllegalArgumentException; 184 is also the last argument of its map entry.
     */
    public final int getDscpForAudio() {
        try {
            return getIntegerElement(DSCP_FOR_AUDIO);
        } catch (IllegalArgumentException e) {
            return 184;
        }
    }

    /**
     * Reads enableVad, falling back to false.
     */
    public final boolean getEnableVad() {
        try {
            return getBooleanElement(ENABLE_VAD);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the preferredCodec text, or g711ulaw if reading it fails with
     * IllegalArgumentException. The string is only returned here and is never checked against a
     * list of codecs.
     */
    public final String getPreferredCodec() {
        try {
            return getStringElement(PREFERRED_CODEC);
        } catch (IllegalArgumentException e) {
            return "g711ulaw";
        }
    }

    /**
     * Reads the control port as an int. A failed read yields 5060, the same value set for each
     * proxy port in XmlSipProxiesObject.
     */
    public final int getVoIPControlPort() {
        try {
            return getIntegerElement(VOIP_CONTROL_PORT);
        } catch (IllegalArgumentException e) {
            return 5060;
        }
    }

    /**
     * False fallback for natEnabled. getNatAddress and getNatRecvdProcessing are read separately,
     * and this flag does not gate them here.
     */
    public final boolean getNatEnabled() {
        try {
            return getBooleanElement(NAT_ENABLED);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * This empty-string fallback exists only in the getter, because the NAT_ADDRESS map entry is
     * the one scalar entry without a trailing value.
     */
    public final String getNatAddress() {
        try {
            return getStringElement(NAT_ADDRESS);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns natReceivedProcessing, or false on IllegalArgumentException.
     */
    public final boolean getNatRecvdProcessing() {
        try {
            return getBooleanElement(NAT_RECVD_PROCESSING);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * An empty string is returned on IllegalArgumentException, the same text the softKeyFile entry
     * ends with, so an empty result does not show whether the read failed.
     */
    public final String getSoftkeyFile() {
        try {
            return getStringElement(SOFTKEY_FILE);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Payload number for dtmfAvtPayload, with 101 as both the fallback and the map value.
     */
    public final int getDtmfAvtPayLoad() {
        try {
            return getIntegerElement(DTMF_AVT_PAY_LOAD);
        } catch (IllegalArgumentException e) {
            return 101;
        }
    }

    /**
     * Returns dtmfDbLevel, or 3 when the integer read fails.
     */
    public final int getDtmfDbLevel() {
        try {
            return getIntegerElement(DTMF_DB_LEVEL);
        } catch (IllegalArgumentException e) {
            return 3;
        }
    }

    /**
     * Text setting for dtmfOutofBand; avt is returned on IllegalArgumentException, matching its
     * map entry.
     */
    public final String getDtmfOutOfBand() {
        try {
            return getStringElement(DTMF_OUT_OF_BAND);
        } catch (IllegalArgumentException e) {
            return "avt";
        }
    }

    /**
     * First of two dynamic DNS address strings, each falling back to an empty string.
     */
    public final String getDynDnsAddr1() {
        try {
            return getStringElement(DYN_DNS_ADDR1);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Reads the second DNS address from its own element, the same way as getDynDnsAddr1.
     */
    public final String getDynDnsAddr2() {
        try {
            return getStringElement(DYN_DNS_ADDR2);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns dynTftpAddr as text, or an empty string on IllegalArgumentException.
     */
    public final String getDynTftpAddr() {
        try {
            return getStringElement(DYN_TFTP_ADDR);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Flag for alwaysUsePrimeLine. It and the voice mail variant below are separate elements, each
     * with its own false fallback.
     */
    public final boolean getAlwaysUsePrimeline() {
        try {
            return getBooleanElement(ALWAYS_USE_PRIMELINE);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Reads alwaysUsePrimeLineVoiceMail independently of getAlwaysUsePrimeline.
     */
    public final boolean getAlwaysUsePrimelineVm() {
        try {
            return getBooleanElement(ALWAYS_USE_PRIMELINE_VM);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Integer policy code, 0 when the read fails. The code is returned as is, without mapping it
     * to named values.
     */
    public final int getRingSetBusyStPolicy() {
        try {
            return getIntegerElement(RING_SET_BUSY_ST_POLICY);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Dial template name as text, empty on IllegalArgumentException.
     */
    public final String getDialTemplate() {
        try {
            return getStringElement(DIAL_TEMPLATE);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the kpml integer, or its map value 3 on IllegalArgumentException.
     */
    public final int getKpml() {
        try {
            return getIntegerElement(KPML);
        } catch (IllegalArgumentException e) {
            return 3;
        }
    }

    /**
     * Label text for phoneLabel, empty when the read fails.
     */
    public final String getPhonelabel() {
        try {
            return getStringElement(PHONELABEL);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns stutterMsgWaiting as an int rather than a boolean, with 0 on failure, matching its
     * XmlByteField entry.
     */
    public final int getStutterMsgWaiting() {
        try {
            return getIntegerElement(STUTTER_MSG_WAITING);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Reads callStats, returning false on IllegalArgumentException.
     */
    public final boolean getCallStats() {
        try {
            return getBooleanElement(CALL_STATS);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns offhookToFirstDigitTimer, or 15000 on failure. The value is returned as stored, with
     * no unit conversion.
     */
    public final int getOffhookToFirstDigitTimer() {
        try {
            return getIntegerElement(OFFHOOK_TO_FIRST_DIGIT_TIMER);
        } catch (IllegalArgumentException e) {
            return 15000;
        }
    }

    /**
     * Returns toneOnHoldTimer, or 10 on failure.
     */
    public final int getToneOnHoldTimer() {
        try {
            return getIntegerElement(TONE_ON_HOLD_TIMER);
        } catch (IllegalArgumentException e) {
            return 10;
        }
    }

    /**
     * Reads silentPeriodBetweenCallWaitingBursts; it falls back to 10 on failure, the same
     * fallback as getToneOnHoldTimer.
     */
    public final int getSilentPeriod() {
        try {
            return getIntegerElement(SILENT_PERIOD);
        } catch (IllegalArgumentException e) {
            return 10;
        }
    }

    /**
     * Start of the media port pair, 16384 on failure. getStopMediaPort reads the other end
     * separately, so a caller comparing the two gets whatever the document holds.
     */
    public final int getStartMediaPort() {
        try {
            return getIntegerElement(START_MEDIA_PORT);
        } catch (IllegalArgumentException e) {
            return 16384;
        }
    }

    /**
     * End of the media port pair, 32766 on failure.
     */
    public final int getStopMediaPort() {
        try {
            return getIntegerElement(STOP_MEDIA_PORT);
        } catch (IllegalArgumentException e) {
            return 32766;
        }
    }

    /**
     * Reads disableLocalSpeedDialConfig, returning false on IllegalArgumentException.
     */
    public final boolean getDisableLocalSpeedDial() {
        try {
            return getBooleanElement(DISABLE_LOCAL_SPEED_DIAL);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * External number mask text, empty when the read fails.
     */
    public final String getExternalNumberMask() {
        try {
            return getStringElement(EXTERNAL_NUMBER_MASK);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Creates a <code>XmlSipProfileObject</code> from a <code>XmlNode</code>
     * element.
     *
     * @param elem The node representing the SIP profile element.
     */
    public XmlSipProfileObject(XmlNode elem) {
        // Hands the node straight to XmlDocument. No fields are set here, since every value is
        // read on demand through the getters.
        super(elem);
    }
}

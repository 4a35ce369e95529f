/*
 * Wraps a parsed vendor configuration node and exposes each of its settings through typed getters.
 * getXmlNodeMap declares every element with its bounds and default, merged with the parent's map.
 * The getters read the values back through the inherited getStringElement and getIntegerElement.
 * Each getter catches IllegalArgumentException and returns a fixed fallback: some repeat the
 * declared default, while others return the INT_NOT_RCVD or STR_NOT_RCVD marker. Only
 * getDisplayRefreshRate changes the stored value before returning it.
 */
package cip.cfg;

import cip.xml.XmlNode;
import cip.xml.XmlElementObject;
import cip.xml.XmlByteField;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

/**
 * This class, derived from XmlElementObject, represents the vendor configuration
 */
public final class XmlVendorConfigObject extends XmlElementObject {
    /**
     * Fallback that several integer getters return when reading their element throws
     * IllegalArgumentException. It equals 255, the top of the 0..0xff range that most byte nodes
     * below declare, so a stored 255 cannot be told apart from this marker by value alone.
     */
    public static final int INT_NOT_RCVD = 0xff;
    /**
     * Non-empty marker that some string getters return on a failed read, distinct from the
     * empty-string fallback that other string getters use.
     */
    public static final String STR_NOT_RCVD = "NOT_RCVD";

    /**
     * Elements of the vendor configuration
     */
    private static final String DIS_SPEAKER = "disableSpeaker";
    /**
     * Each constant names one element and is used twice, once to declare the node in getXmlNodeMap
     * and once in its getter to read it, so editing the string changes both together.
     */
    private static final String EN_GROUP_LISTEN = "enableGroupListen";
    private static final String DIS_SPEAKER_AND_HEADSET = "disableSpeakerAndHeadset";
    private static final String EN_MUTE_FEATURE = "enableMuteFeature";
    private static final String FWD_DELAY = "forwardingDelay";
    private static final String PC_PORT = "pcPort";
    private static final String AUTO_SELECT_LINE_ENABLE = "autoSelectLineEnable";
    private static final String SETTING_ACCESS = "settingsAccess";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String LDAP_SERVER = "ldapServers";
    private static final String GARP = "garp";
    private static final String VOICE_VLAN_ACCESS = "voiceVlanAccess";
    private static final String VIDEO_CAP = "videoCapability";
    private static final String DISPLAY_IDLE_TIMEOUT = "displayIdleTimeout";
    private static final String DAYS_DISPLAY_NOT_ACTIVE = "daysDisplayNotActive";
    private static final String DISPLAY_ON_DURATION = "displayOnDuration";
    private static final String DISPLAY_ON_TIME = "displayOnTime";
    private static final String WEB_ACCESS = "webAccess";
    private static final String WEB_PROTOCOL = "webProtocol";
    private static final String SUPRESS_CALL_INFO = "suppressCallInfoDisplay";
    private static final String SPAN_TO_PC_PORT = "spanToPCPort";
    private static final String LOGGING_DISPLAY = "loggingDisplay";
    private static final String LOAD_SERVER = "loadServer";
    private static final String RECORDING_TONE = "recordingTone";
    private static final String RECORDING_TONE_LOCAL_VOLUME = "recordingToneLocalVolume";
    private static final String RECORDING_TONE_REMOTE_VOLUME = "recordingToneRemoteVolume";
    private static final String RECORDING_TONE_DURATION = "recordingToneDuration";
    private static final String RTCP = "rtcp";
    private static final String MORE_KEY_REVERSION_TIMER = "moreKeyReversionTimer";
    private static final String HEADSET_WIDEBAND_UICONTROL = "headsetWidebandUIControl";
    private static final String HANDSET_WIDEBAND_UICONTROL = "handsetWidebandUIControl";
    private static final String HEADSET_WIDEBAND_ENABLE = "headsetWidebandEnable";
    private static final String HANDSET_WIDEBAND_ENABLE = "handsetWidebandEnable";
    private static final String AUTO_CALL_SELECT = "autoCallSelect";
    private static final String DISPLAY_ON_WHEN_INCOMING_CALL = "displayOnWhenIncomingCall";
    private static final String G722CODEC_SUPPORT = "g722CodecSupport";
    private static final String PEER_FIRMWARE_SHARING = "peerFirmwareSharing";
    private static final String LOG_SERVER = "logServer";
    private static final String EHOOK_ENABLE = "ehookEnable";
    private static final String ENABLE_CDP_PC_PORT = "enableCdpPcPort";
    private static final String ENABLE_CDP_SW_PORT = "enableCdpSwPort";
    private static final String ASSET_ID = "lldpAssetId";
    private static final String ENABLE_LLDP_PC_PORT = "enableLldpPcPort";
    private static final String ENABLE_LLDP_SW_PORT = "enableLldpSwPort";
    private static final String LLDP_POWER_PRIORITY = "powerPriority";
    /**
     * These three element names start with capital letters, unlike the rest; keep the exact
     * spelling, since the same text is used to declare and to read the element.
     */
    private static final String PORT_AUTO_LINK_SYNC = "PortAutoLinkSync";
    private static final String SW_REMOTE_CONFIG = "SWRemoteConfig";
    private static final String PC_REMOTE_CONFIG = "PCRemoteConfig";
    private static final String DETECT_CM_CONNECTION_FAILURE = "detectCMConnectionFailure";
    private static final String DIS_REFRESH_RATE = "displayRefreshRate";
    private static final String IPV6_LOAD_SERVER = "ipv6LoadServer";
    private static final String IPV6_LOG_SERVER = "ipv6LogServer";
    private static final String MINIMUM_RING_VOLUME = "minimumRingVolume";
    private static final String SIDETONE_LEVEL = "sideToneLevel";
    private static final String USE_ENBLOC_DIALING = "useEnblocDialing";
    private static final String EAP_AUTHENTICATION = "eapAuthentication";
    private static final String HANDSET_HEADSET_MONITOR = "handsetHeadsetMonitor";

    /**
     * Adds this element's nodes to the parent map through XmlNodeMap.merge. Each entry gives a name,
     * two bounds and a default. For string nodes the upper bound holds the default's length, e.g.
     * "10:30" is 5 characters within 6. Many getter fallbacks below copy these defaults. If you
     * change a default here, change the matching getter too, unless that getter returns a NOT_RCVD
     * marker.
     */
    @Override
	protected final XmlNodeMap[] getXmlNodeMap() {
		// The inherited nodes from super.getXmlNodeMap() are merged with the list here. In that
		// list suppressCallInfoDisplay is a text node whose default is the string "false", most
		// switches are byte nodes bounded 0..0xff, and deviceType, the recording-tone volumes and
		// duration, and several others allow up to Integer.MAX_VALUE.
		return XmlNodeMap.merge(super.getXmlNodeMap(), new XmlNodeMap[] {
				new XmlTextField(DIS_SPEAKER, false,     0, 10, ""),
		        new XmlTextField(EN_GROUP_LISTEN, false, 0, 10, ""),
		        new XmlTextField(DIS_SPEAKER_AND_HEADSET, false, 0, 10, ""),
		        new XmlTextField(EN_MUTE_FEATURE, false, 0, 10, ""),
		        new XmlByteField(FWD_DELAY, false,      0, 0xff, 1),
		        new XmlByteField(PC_PORT, false,        0, 0xff, 0),
		        new XmlByteField(AUTO_SELECT_LINE_ENABLE, false,  0, 0xff, 0),
		        new XmlByteField(SETTING_ACCESS, false, 0, 0xff, 1),
		        new XmlByteField(DEVICE_TYPE, false,    0, Integer.MAX_VALUE, 0),
		        new XmlTextField(LDAP_SERVER, false,    0, 128, ""),
		        new XmlByteField(GARP, false,           0, 0xff, 0),
		        new XmlByteField(VOICE_VLAN_ACCESS, false, 0, 0xff, 0),
		        new XmlByteField(VIDEO_CAP, false,      0, 0xff, 0),
		        new XmlTextField(DISPLAY_IDLE_TIMEOUT, false, 0, 6, "1:00"),
		        new XmlTextField(DAYS_DISPLAY_NOT_ACTIVE, false, 0, 20, ""),
		        new XmlTextField(DISPLAY_ON_DURATION, false, 0, 6, "10:30"),
		        new XmlTextField(DISPLAY_ON_TIME, false,     0, 6, "07:30"),
		        new XmlByteField(WEB_ACCESS, false,     0, 0xff, 255),
		        new XmlByteField(WEB_PROTOCOL, false,   0, 0xff, 255),
		        new XmlTextField(SUPRESS_CALL_INFO, false,     0, 6, "false"),
		        new XmlByteField(SPAN_TO_PC_PORT, false,       0, 0xff, 1),
		        new XmlByteField(LOGGING_DISPLAY, false,       0, 0xff, 1),
		        new XmlTextField(LOAD_SERVER, false,           0, 257, ""),
		        new XmlByteField(RECORDING_TONE, false,        0, 0xff, 0),
		        new XmlByteField(RECORDING_TONE_LOCAL_VOLUME, false,  0, Integer.MAX_VALUE, 100),
		        new XmlByteField(RECORDING_TONE_REMOTE_VOLUME, false, 0, Integer.MAX_VALUE, 50),
		        new XmlByteField(RECORDING_TONE_DURATION, false,      0, Integer.MAX_VALUE, 0),
		        new XmlByteField(RTCP, false,         0, 0xff, 0),
		        new XmlByteField(MORE_KEY_REVERSION_TIMER, false,      0, Integer.MAX_VALUE, 5),
		        new XmlByteField(HEADSET_WIDEBAND_UICONTROL, false,    0, Integer.MAX_VALUE, 0),
		        new XmlByteField(HANDSET_WIDEBAND_UICONTROL, false,    0, Integer.MAX_VALUE, 0),
		        new XmlByteField(HEADSET_WIDEBAND_ENABLE, false,       0, Integer.MAX_VALUE, 1),
		        new XmlByteField(HANDSET_WIDEBAND_ENABLE, false,       0, Integer.MAX_VALUE, 0),
		        new XmlByteField(AUTO_CALL_SELECT, false,              0, Integer.MAX_VALUE, 1),
		        new XmlByteField(DISPLAY_ON_WHEN_INCOMING_CALL, false, 0, Integer.MAX_VALUE, 0),
		        new XmlByteField(G722CODEC_SUPPORT, false,     0, 0xff, 0),
		        new XmlByteField(PEER_FIRMWARE_SHARING, false, 0, Integer.MAX_VALUE, 0),
		        new XmlTextField(LOG_SERVER, false,            0, 33, ""),
		        new XmlByteField(ENABLE_CDP_PC_PORT, false,    0, 0xff, 1),
		        new XmlByteField(ENABLE_CDP_SW_PORT, false,    0, 0xff, 1),
		        new XmlByteField(ENABLE_LLDP_PC_PORT, false,   0, 0xff, 1),
		        new XmlByteField(ENABLE_LLDP_SW_PORT, false,   0, 0xff, 1),
		        new XmlTextField(ASSET_ID, false, 0, 33, ""),
		        new XmlByteField(LLDP_POWER_PRIORITY, false,   0, 0xff, 0),
		        new XmlByteField(EHOOK_ENABLE, false,          0, 0xff, 0),
		        new XmlByteField(PORT_AUTO_LINK_SYNC, false,   0, 0xff, 0),
		        new XmlByteField(SW_REMOTE_CONFIG, false,      0, 0xff, 0),
		        new XmlByteField(PC_REMOTE_CONFIG, false,      0, 0xff, 0),
		        new XmlByteField(DIS_REFRESH_RATE, false,      0, 0xff, 0x4e),
		        new XmlTextField(IPV6_LOAD_SERVER, false,       0, 257, ""),
		        new XmlTextField(IPV6_LOG_SERVER, false,        0, 257, ""),
		        new XmlByteField(DETECT_CM_CONNECTION_FAILURE, false, 0, 0xff, 0),
		        new XmlByteField(MINIMUM_RING_VOLUME, false,  0, 0xff, 0),
		        new XmlByteField(SIDETONE_LEVEL, false,       0, 0xff, 0),
		        new XmlByteField(USE_ENBLOC_DIALING, false,   0, 0xff, 1),
		        new XmlByteField(EAP_AUTHENTICATION, false,   0, 0xff, 0),
		        new XmlByteField(HANDSET_HEADSET_MONITOR, false,       0, 0xff, 1)
		});
	}

	/**
	 * Returns the disableSpeaker text, or "" (the declared default) when getStringElement throws
	 * IllegalArgumentException; the null initial value is overwritten on both paths.
	 */
	public final String getDisSpeaker() {
        String sDisSpeaker = null;
        try {
            sDisSpeaker = getStringElement(DIS_SPEAKER);
        } catch (IllegalArgumentException e) {
            sDisSpeaker = "";
        }
        return sDisSpeaker;
    }

    /**
     * Same pattern as getDisSpeaker: the stored text, or "" when the read fails.
     */
    public final String getEnGroupListen() {
        String sEnGroupListen = null;
        try {
            sEnGroupListen = getStringElement(EN_GROUP_LISTEN);
        } catch (IllegalArgumentException e) {
            sEnGroupListen = "";
        }
        return sEnGroupListen;
    }

    /**
     * Same pattern again, with "" as the fallback, matching the declared default.
     */
    public final String getDisSpeakerAndHeadset() {
        String sDisSpeakerAndHeadset = null;
        try {
            sDisSpeakerAndHeadset = getStringElement(DIS_SPEAKER_AND_HEADSET);
        } catch (IllegalArgumentException e) {
            sDisSpeakerAndHeadset = "";
        }
        return sDisSpeakerAndHeadset;
    }

    /**
     * Unlike the three text getters above, a failed read here yields STR_NOT_RCVD rather than the
     * declared default "", so callers get the marker instead of an empty string.
     */
    public final String getEnableMuteFeature() {
        String sEnableMuteFeature = null;
        try {
            sEnableMuteFeature = getStringElement(EN_MUTE_FEATURE);
        } catch (IllegalArgumentException e) {
            sEnableMuteFeature = STR_NOT_RCVD;
        }
        return sEnableMuteFeature;
    }

    /**
     * Falls back to 1, matching the forwardingDelay default in getXmlNodeMap.
     */
    public final int getFwdDelay() {
        int iFwdDelay = 0;

        try {
            iFwdDelay = getIntegerElement(FWD_DELAY);
        } catch (IllegalArgumentException e) {
            iFwdDelay = 1;
        }

        return iFwdDelay;
    }

    /**
     * Returns pcPort, or 0 on failure; the initial value, the fallback and the declared default
     * are all 0.
     */
    public final int getPcPort() {
        int iCiscoPcPort = 0;

        try {
            iCiscoPcPort = getIntegerElement(PC_PORT);
        } catch (IllegalArgumentException e) {
            iCiscoPcPort = 0;
        }

        return iCiscoPcPort;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getAutoSelectLineEnable() {
        int iAutoSelLineEnable = 0;

        try {
            iAutoSelLineEnable = getIntegerElement(AUTO_SELECT_LINE_ENABLE);
        } catch (IllegalArgumentException e) {
            iAutoSelLineEnable = 0;
        }

        return iAutoSelLineEnable;
    }

    /**
     * The declared default is 1, but a failed read returns INT_NOT_RCVD (255), so callers must
     * handle 255 as well as the values the node allows.
     */
    public final int getSettingAccess() {
        int iSettingAccess = 0;

        try {
            iSettingAccess = getIntegerElement(SETTING_ACCESS);
        } catch (IllegalArgumentException e) {
            iSettingAccess = INT_NOT_RCVD;
        }

        return iSettingAccess;
    }

    /**
     * deviceType is declared with an upper bound of Integer.MAX_VALUE rather than 0xff, so the
     * result is not limited to one byte; failure yields 0.
     */
    public final int getDeviceType() {
        int iDeviceType = 0;

        try {
            iDeviceType = getIntegerElement(DEVICE_TYPE);
        } catch (IllegalArgumentException e) {
            iDeviceType = 0;
        }

        return iDeviceType;
    }

    /**
     * Text declared with an upper bound of 128; falls back to "", the declared default.
     */
    public final String getLdapServer() {
        String sLdapServer = null;
        try {
            sLdapServer = getStringElement(LDAP_SERVER);
        } catch (IllegalArgumentException e) {
            sLdapServer = "";
        }
        return sLdapServer;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getGarp() {
        int iGarp = 0;

        try {
            iGarp = getIntegerElement(GARP);
        } catch (IllegalArgumentException e) {
            iGarp = 0;
        }

        return iGarp;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getVoiceVlanAccess() {
        int iVoiceVlanAccess = 0;

        try {
            iVoiceVlanAccess = getIntegerElement(VOICE_VLAN_ACCESS);
        } catch (IllegalArgumentException e) {
            iVoiceVlanAccess = 0;
        }

        return iVoiceVlanAccess;
    }

    /**
     * The declared default is 0, but the failure fallback is INT_NOT_RCVD.
     */
    public final int getVideoCap() {
        int iVideoCap = 0;

        try {
            iVideoCap = getIntegerElement(VIDEO_CAP);
        } catch (IllegalArgumentException e) {
            iVideoCap = INT_NOT_RCVD;
        }

        return iVideoCap;
    }

    /**
     * The declared default is "1:00", yet a failed read returns STR_NOT_RCVD; the time-like text
     * is returned as text and is not parsed.
     */
    public final String getDisplayIdleTimeout() {
        String sDisIdleTimeout = null;
        try {
            sDisIdleTimeout = getStringElement(DISPLAY_IDLE_TIMEOUT);
        } catch (IllegalArgumentException e) {
            sDisIdleTimeout = STR_NOT_RCVD;
        }
        return sDisIdleTimeout;
    }

    /**
     * The declared default is "", but a failed read returns STR_NOT_RCVD, so an unread element is
     * reported as the marker rather than as an empty string.
     */
    public final String getDaysDisplayNotActive() {
        String sDisNotActive = null;
        try {
            sDisNotActive = getStringElement(DAYS_DISPLAY_NOT_ACTIVE);
        } catch (IllegalArgumentException e) {
            sDisNotActive = STR_NOT_RCVD;
        }
        return sDisNotActive;
    }

    /**
     * Returns the stored text, such as the default "10:30", without parsing it; on failure it
     * returns STR_NOT_RCVD instead of that default.
     */
    public final String getDisplayOnDuration() {
        String sDisOnDuration = null;
        try {
            sDisOnDuration = getStringElement(DISPLAY_ON_DURATION);
        } catch (IllegalArgumentException e) {
            sDisOnDuration = STR_NOT_RCVD;
        }
        return sDisOnDuration;
    }

    /**
     * Same as getDisplayOnDuration, with "07:30" as the declared default and STR_NOT_RCVD as the
     * fallback.
     */
    public final String getDisplayOnTime() {
        String sDisOnTime = null;
        try {
            sDisOnTime = getStringElement(DISPLAY_ON_TIME);
        } catch (IllegalArgumentException e) {
            sDisOnTime = STR_NOT_RCVD;
        }
        return sDisOnTime;
    }

    /**
     * The declared default 255 and the fallback INT_NOT_RCVD are the same number, so callers see
     * 255 both when the default applies and when the read throws.
     */
    public final int getWebAccess() {
        int iWebAccess = 0;

        try {
            iWebAccess = getIntegerElement(WEB_ACCESS);
        } catch (IllegalArgumentException e) {
            iWebAccess = INT_NOT_RCVD;
        }

        return iWebAccess;
    }

    /**
     * As with webAccess, the declared default and the failure fallback are both 255.
     */
    public final int getWebProtocol() {
        int iWebProtocol = 0;

        try {
            iWebProtocol = getIntegerElement(WEB_PROTOCOL);
        } catch (IllegalArgumentException e) {
            iWebProtocol = INT_NOT_RCVD;
        }

        return iWebProtocol;
    }

    /**
     * Text getter whose fallback is the string "false", matching the declared default; the result
     * is not converted to a boolean, so compare it as text.
     */
    public final String getSupressCallInfo() {
        String sSuppress = null;
        try {
            sSuppress = getStringElement(SUPRESS_CALL_INFO);
        } catch (IllegalArgumentException e) {
            sSuppress = "false";
        }
        return sSuppress;
    }

    /**
     * Falls back to 1, matching the spanToPCPort default.
     */
    public final int getSpanToPcPort() {
        int iSpanToPcPort = 0;

        try {
            iSpanToPcPort = getIntegerElement(SPAN_TO_PC_PORT);
        } catch (IllegalArgumentException e) {
            iSpanToPcPort = 1;
        }

        return iSpanToPcPort;
    }

    /**
     * Falls back to 1, matching the loggingDisplay default.
     */
    public final int getLoggingDisplay() {
        int iLoggingDis = 0;

        try {
            iLoggingDis = getIntegerElement(LOGGING_DISPLAY);
        } catch (IllegalArgumentException e) {
            iLoggingDis = 1;
        }

        return iLoggingDis;
    }

    /**
     * The declared default is "" with an upper bound of 257, but failure yields STR_NOT_RCVD;
     * compare getLogServer, which falls back to "".
     */
    public final String getLoadServer() {
        String sLoadServer = null;
        try {
            sLoadServer = getStringElement(LOAD_SERVER);
        } catch (IllegalArgumentException e) {
            sLoadServer = STR_NOT_RCVD;
        }
        return sLoadServer;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getRecordingTone() {
        int iRecordingTone = 0;

        try {
            iRecordingTone = getIntegerElement(RECORDING_TONE);
        } catch (IllegalArgumentException e) {
            iRecordingTone = 0;
        }

        return iRecordingTone;
    }

    /**
     * The local fallback 100 and the remote fallback 50 below mirror the declared defaults; both
     * nodes allow up to Integer.MAX_VALUE.
     */
    public final int getRecordingToneLocalVolume() {
        int iRecordingToneLocalVolume = 0;

        try {
            iRecordingToneLocalVolume = getIntegerElement(RECORDING_TONE_LOCAL_VOLUME);
        } catch (IllegalArgumentException e) {
            iRecordingToneLocalVolume = 100;
        }

        return iRecordingToneLocalVolume;
    }

    public final int getRecordingToneRemoteVolume() {
        int iRecordingToneRemoteVolume = 0;

        try {
            iRecordingToneRemoteVolume = getIntegerElement(RECORDING_TONE_REMOTE_VOLUME);
        } catch (IllegalArgumentException e) {
            iRecordingToneRemoteVolume = 50;
        }

        return iRecordingToneRemoteVolume;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getRecordingToneDuration() {
        int iRecordingToneDuration = 0;

        try {
            iRecordingToneDuration = getIntegerElement(RECORDING_TONE_DURATION);
        } catch (IllegalArgumentException e) {
            iRecordingToneDuration = 0;
        }

        return iRecordingToneDuration;
    }

    /**
     * The declared default is 0, but the failure fallback is INT_NOT_RCVD (255).
     */
    public final int getRtcp() {
        int isRtcp = 0;

        try {
            isRtcp = getIntegerElement(RTCP);
        } catch (IllegalArgumentException e) {
            isRtcp = INT_NOT_RCVD;
        }

        return isRtcp;
    }

    /**
     * Falls back to 5, matching the moreKeyReversionTimer default.
     */
    public final int getMoreKeyReversionTimer() {
        int imoreKeyReversionTimer = 0;

        try {
            imoreKeyReversionTimer = getIntegerElement(MORE_KEY_REVERSION_TIMER);
        } catch (IllegalArgumentException e) {
            imoreKeyReversionTimer = 5;
        }

        return imoreKeyReversionTimer;
    }

    /**
     * Falls back to 1, matching the useEnblocDialing default.
     */
    public final int getUseEnblocDialing() {
        int iUseEnblocDialing = 0;

        try {
            iUseEnblocDialing = getIntegerElement(USE_ENBLOC_DIALING);
        } catch (IllegalArgumentException e) {
            iUseEnblocDialing = 1;
        }

        return iUseEnblocDialing;
    }

    /**
     * The four wideband getters here and below fall back to their declared defaults: 0 for both UI
     * controls, 1 for headset enable and 0 for handset enable.
     */
    public final int getHeadsetWidebandUiControl() {
        int iHeadsetWidebandUiControl = 0;

        try {
            iHeadsetWidebandUiControl = getIntegerElement(HEADSET_WIDEBAND_UICONTROL);
        } catch (IllegalArgumentException e) {
            iHeadsetWidebandUiControl = 0;
        }

        return iHeadsetWidebandUiControl;
    }

    public final int getHandsetWidebandUiControl() {
        int iHandsetWidebandUiControl = 0;

        try {
            iHandsetWidebandUiControl = getIntegerElement(HANDSET_WIDEBAND_UICONTROL);
        } catch (IllegalArgumentException e) {
            iHandsetWidebandUiControl = 0;
        }

        return iHandsetWidebandUiControl;
    }

    public final int getHeadsetWidebandEnable() {
        int iHeadsetWidebandEnable = 0;

        try {
            iHeadsetWidebandEnable = getIntegerElement(HEADSET_WIDEBAND_ENABLE);
        } catch (IllegalArgumentException e) {
            iHeadsetWidebandEnable = 1;
        }

        return iHeadsetWidebandEnable;
    }

    public final int getHandsetWidebandEnable() {
        int iHandsetWidebandEnable = 0;

        try {
            iHandsetWidebandEnable = getIntegerElement(HANDSET_WIDEBAND_ENABLE);
        } catch (IllegalArgumentException e) {
            iHandsetWidebandEnable = 0;
        }

        return iHandsetWidebandEnable;
    }

    /**
     * Falls back to 1, matching the autoCallSelect default.
     */
    public final int getAutoCallSelect() {
        int iAutoCallSelect = 0;

        try {
            iAutoCallSelect = getIntegerElement(AUTO_CALL_SELECT);
        } catch (IllegalArgumentException e) {
            iAutoCallSelect = 1;
        }

        return iAutoCallSelect;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getDisplayOnWhenIncomingCall() {
        int iDisplayOnWhenIncoming = 0;

        try {
            iDisplayOnWhenIncoming = getIntegerElement(DISPLAY_ON_WHEN_INCOMING_CALL);
        } catch (IllegalArgumentException e) {
            iDisplayOnWhenIncoming = 0;
        }

        return iDisplayOnWhenIncoming;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getG722CodecSupport() {
        int iG722CodecSupport = 0;

        try {
            iG722CodecSupport = getIntegerElement(G722CODEC_SUPPORT);
        } catch (IllegalArgumentException e) {
            iG722CodecSupport = 0;
        }

        return iG722CodecSupport;
    }

    /**
     * The declared default is 0, but a failed read yields INT_NOT_RCVD.
     */
    public final int getPeerFirmwareSharing() {
        int iPeerFw = 0;

        try {
            iPeerFw = getIntegerElement(PEER_FIRMWARE_SHARING);
        } catch (IllegalArgumentException e) {
            iPeerFw = INT_NOT_RCVD;
        }

        return iPeerFw;
    }

    /**
     * Falls back to "", the declared default, unlike getLoadServer and getIPv6LoadServer, which
     * return STR_NOT_RCVD.
     */
    public final String getLogServer() {
        String sLogServer = null;
        try {
            sLogServer = getStringElement(LOG_SERVER);
        } catch (IllegalArgumentException e) {
            sLogServer = "";
        }
        return sLogServer;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getEHookEnable() {
        int iEhookEnable = 0;

        try {
            iEhookEnable = getIntegerElement(EHOOK_ENABLE);
        } catch (IllegalArgumentException e) {
            iEhookEnable = 0;
        }

        return iEhookEnable;
    }

    /**
     * The four CDP and LLDP port getters here and below each declare a default of 1, but each
     * returns INT_NOT_RCVD when the read fails.
     */
    public final int getEnableCdpPcPort() {
        int iCdpPcPort = 0;

        try {
            iCdpPcPort = getIntegerElement(ENABLE_CDP_PC_PORT);
        } catch (IllegalArgumentException e) {
            iCdpPcPort = INT_NOT_RCVD;
        }

        return iCdpPcPort;
    }

    public final int getEnableCdpSwPort() {
        int iCdpSwPort = 0;

        try {
            iCdpSwPort = getIntegerElement(ENABLE_CDP_SW_PORT);
        } catch (IllegalArgumentException e) {
            iCdpSwPort = INT_NOT_RCVD;
        }

        return iCdpSwPort;
    }

    public final int getEnableLldpSwPort() {
        int iLldpSwPort = 0;

        try {
            iLldpSwPort = getIntegerElement(ENABLE_LLDP_SW_PORT);
        } catch (IllegalArgumentException e) {
            iLldpSwPort = INT_NOT_RCVD;
        }

        return iLldpSwPort;
    }

    public final int getEnableLldpPcPort() {
        int iLldpPcPort = 0;

        try {
            iLldpPcPort = getIntegerElement(ENABLE_LLDP_PC_PORT);
        } catch (IllegalArgumentException e) {
            iLldpPcPort = INT_NOT_RCVD;
        }

        return iLldpPcPort;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getPowerPriority() {
        int iPowerPriority = 0;

        try {
            iPowerPriority = getIntegerElement(LLDP_POWER_PRIORITY);
        } catch (IllegalArgumentException e) {
            iPowerPriority = 0;
        }

        return iPowerPriority;
    }

    /**
     * PortAutoLinkSync and the two remote-config getters below declare a default of 0 but fall
     * back to INT_NOT_RCVD.
     */
    public final int getPortAutoLinkSync() {
        int iPortAutoLinkSync = 0;

        try {
            iPortAutoLinkSync = getIntegerElement(PORT_AUTO_LINK_SYNC);
        } catch (IllegalArgumentException e) {
            iPortAutoLinkSync = INT_NOT_RCVD;
        }

        return iPortAutoLinkSync;
    }

    public final int getSWRemoteConfig() {
        int iSWRemoteConfig = 0;

        try {
            iSWRemoteConfig = getIntegerElement(SW_REMOTE_CONFIG);
        } catch (IllegalArgumentException e) {
            iSWRemoteConfig = INT_NOT_RCVD;
        }

        return iSWRemoteConfig;
    }

    public final int getPCRemoteConfig() {
        int iPCRemoteConfig = 0;

        try {
            iPCRemoteConfig = getIntegerElement(PC_REMOTE_CONFIG);
        } catch (IllegalArgumentException e) {
            iPCRemoteConfig = INT_NOT_RCVD;
        }

        return iPCRemoteConfig;
    }

    /**
     * Reads the detectCMConnectionFailure element and falls back to 0, its declared default.
     */
    public final int getCMConnectionFailureDetection() {
        int iCMConnectionFailureDetection = 0;

        try {
            iCMConnectionFailureDetection = getIntegerElement(DETECT_CM_CONNECTION_FAILURE);
        } catch (IllegalArgumentException e) {
            iCMConnectionFailureDetection = 0;
        }

        return iCMConnectionFailureDetection;
    }

    /**
     * Falls back to "", the declared default for lldpAssetId.
     */
    public final String getAssetId() {
        String sAssetId = null;
        try {
            sAssetId = getStringElement(ASSET_ID);
        } catch (IllegalArgumentException e) {
            sAssetId = "";
        }
        return sAssetId;
    }

    /**
     * The initial 0x4e is overwritten on every path. Worked through the switch: a stored 0 returns
     * 0x4e, a stored 1 returns 0x44, and a stored 0x4e (the declared default) or 0x44 reaches the
     * default branch and is returned as is.
     */
    public final int getDisplayRefreshRate() {
        int iResult = 0x4e;

        try {
            iResult = getIntegerElement(DIS_REFRESH_RATE);
            // 0 and 1 select the preset rates, any other value is taken as is
            switch (iResult) {
	            case 0:
	                iResult = 0x4e;
	                break;

	            case 1:
	                iResult = 0x44;
	                break;

	            default:
	                break;
            }
        } catch (IllegalArgumentException e) {
            // Same value as the case 0 mapping, so a failed read and a stored 0 give the same
            // result.
            iResult = 0x4e;
        }
        return iResult;
    }

    /**
     * Failure yields STR_NOT_RCVD, whereas getIPv6LogServer below falls back to "".
     */
    public final String getIPv6LoadServer() {
        String sIPv6LoadServer = null;
        try {
            sIPv6LoadServer = getStringElement(IPV6_LOAD_SERVER);
        } catch (IllegalArgumentException e) {
            sIPv6LoadServer = STR_NOT_RCVD;
        }
        return sIPv6LoadServer;
    }

    /**
     * Falls back to "", the declared default.
     */
    public final String getIPv6LogServer() {
        String sIPv6LogServer = null;
        try {
            sIPv6LogServer = getStringElement(IPV6_LOG_SERVER);
        } catch (IllegalArgumentException e) {
            sIPv6LogServer = "";
        }
        return sIPv6LogServer;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getMinimumRingVolume() {
        int iResult = 0;

        try {
            iResult = getIntegerElement(MINIMUM_RING_VOLUME);
        } catch (IllegalArgumentException e) {
            iResult = 0;
        }

        return iResult;
    }

    /**
     * Falls back to 0, the declared default.
     */
    public final int getSideToneLevel() {
        int iResult = 0;

        try {
            iResult = getIntegerElement(SIDETONE_LEVEL);
        } catch (IllegalArgumentException e) {
            iResult = 0;
        }

        return iResult;
    }

    /**
     * The declared default is 0, but the failure fallback is INT_NOT_RCVD.
     */
    public final int getEapAuth() {
        int iResult = 0;

        try {
            iResult = getIntegerElement(EAP_AUTHENTICATION);
        } catch (IllegalArgumentException e) {
            iResult = INT_NOT_RCVD;
        }

        return iResult;
    }

    /**
     * Falls back to 1, matching the handsetHeadsetMonitor default.
     */
    public final int getHandsetHeadsetMonitor() {
        int iResult = 0;

        try {
            iResult = getIntegerElement(HANDSET_HEADSET_MONITOR);
        } catch (IllegalArgumentException e) {
            iResult = 1;
        }

        return iResult;
    }

    /**
     * Passes the parsed node to XmlElementObject; this class has no instance fields, so every
     * getter reads through the parent.
     */
    public XmlVendorConfigObject(XmlNode node) {
        super(node);
    }
}

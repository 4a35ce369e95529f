/*
 * Collects a SIP device configuration in one mutable object. A builder calls the constructor with
 * the security and DSCP values, then calls the setters. Each setter copies its arguments into
 * public fields, or into the nested SipProfileSettings and SipLines holders. The setters only
 * assign and check nothing, so a later call overwrites an earlier one, and the setters can be
 * called in any order. Lines go into a fixed-size array indexed by slot, and slots that are never
 * set stay null.
 */
package cip.xml;

import cip.cfg.LineCountConfig;

/**
 * The settings of a SIP device configuration that cip.cfg.SipProfileConfig commits to the
 * properties: call managers, NTP servers, the SIP profile with its stack, proxies and call
 * features, the lines, and the feature settings (DND, BLF, rollover, join across lines).
 * connMonitorDuration, transportLayerProtocol and backgroundImageAccess are set by whoever builds
 * the object.
 */
public class XmlSipConfigObject extends XmlConfigObject {

    /** The lines in the order received; slots not received are null. */
    public static final class SipLines {
        /**
         * The array is sized once, when this holder is created, from
         * LineCountConfig.getMaxLines(). Its length bounds the slot that setSipLine may use.
         */
        public SipLineSettings[] lines = new SipLineSettings[LineCountConfig.getMaxLines()];
    }

    public long connMonitorDuration;
    public int transportLayerProtocol;
    public boolean backgroundImageAccess;
    /**
     * The four NTP fields hold empty strings, not null, until setNTPInfo replaces all four at
     * once.
     */
    public String ntpAddress1 = "";
    public String ntpMode1 = "";
    public String ntpAddress2 = "";
    public String ntpMode2 = "";
    public boolean disableLocalSpeedDial;
    public byte dndCallAlert;
    public int dndReminderTimer;
    public byte blfAlertToneIdle;
    public byte blfAlertToneBusy;
    public boolean autoPickupEnabled;
    public int rollover;
    public int joinAcrossLines;
    /**
     * Both holders are final and created with this object. The setters below write into them and
     * never replace them.
     */
    public final SipProfileSettings sipProfile = new SipProfileSettings();
    public final SipLines sipLines = new SipLines();

    /**
     * Passes every argument straight to XmlConfigObject and touches no SIP field. Until the
     * setters run, numbers are 0, booleans false and object fields null. The exceptions are the
     * NTP strings, the line array and the nested holders, which have initializers.
     */
    public XmlSipConfigObject(int deviceSecurityMode, int dscpForCm2Dvce, int dscpForSccpPhoneConfig,
                              int dscpForSccpPhoneSvc, int blfMode) {
        super(deviceSecurityMode, dscpForCm2Dvce, dscpForSccpPhoneConfig, dscpForSccpPhoneSvc, blfMode);
    }

    /**
     * Stores the value as given; no range is checked here.
     */
    public void setrolloverconfig(int rollover) {
        this.rollover = rollover;
    }

    /**
     * The timer comes first and the alert second, the reverse of the order in which the fields are
     * declared.
     */
    public void setDNDConfig(int reminderTimer, byte callAlert) {
        dndReminderTimer = reminderTimer;
        dndCallAlert = callAlert;
    }

    /**
     * Sets the idle tone, the busy tone and the auto pickup flag together, so a caller always
     * supplies all three.
     */
    public void setBLFAlertConfig(byte toneIdle, byte toneBusy, boolean autoPickup) {
        blfAlertToneIdle = toneIdle;
        blfAlertToneBusy = toneBusy;
        autoPickupEnabled = autoPickup;
    }

    /**
     * Stores the value as given, like setrolloverconfig.
     */
    public void setjoinAcrossLinesConfig(int joinAcrossLines) {
        this.joinAcrossLines = joinAcrossLines;
    }

    /**
     * Replaces both NTP server entries at once. A null argument is stored as null, which replaces
     * the empty-string start value.
     */
    public void setNTPInfo(String address1, String mode1, String address2, String mode2) {
        ntpAddress1 = address1;
        ntpMode1 = mode1;
        ntpAddress2 = address2;
        ntpMode2 = mode2;
    }

    /**
     * Copies its 33 arguments into sipProfile, each into the field of the same name. Neighbouring
     * parameters often share a type, so the compiler cannot catch two that are swapped at a call
     * site. When adding a field, add it in the same position in the parameter list and in the
     * assignments.
     */
    public void initSipProfile(int autoAnswerTimer, boolean autoAnswerAltBehavior, boolean autoAnswerOverride,
            short dscpForAudio, boolean enableVad, String preferredCodec, int voipControlPort, boolean natEnabled,
            String natAddress, boolean natReceivedProcessing, String softkeyFile, short dtmfAvtPayload,
            byte dtmfDbLevel, String dtmfOutOfBand, String dynDnsAddr1, String dynDnsAddr2, String dynTftpAddr,
            boolean alwaysUsePrimeLine, boolean alwaysUsePrimeLineVoicemail, short busyStationPolicy,
            String dialTemplate, short kpml, String phoneLabel, byte stutterMsgWaiting, boolean callStats,
            int offHookToFirstDigitTimer, int toneOnHoldTimer, short silentPeriod, int startMediaPort,
            int stopMediaPort, boolean xferOnHookEnabled, String externalNumberMask, int t302Timer) {
        // Local alias only: every write goes to the shared sipProfile object, not to a copy.
        SipProfileSettings p = sipProfile;
        p.autoAnswerTimer = autoAnswerTimer;
        p.autoAnswerAltBehavior = autoAnswerAltBehavior;
        p.autoAnswerOverride = autoAnswerOverride;
        p.dscpForAudio = dscpForAudio;
        p.enableVad = enableVad;
        p.preferredCodec = preferredCodec;
        p.voipControlPort = voipControlPort;
        p.natEnabled = natEnabled;
        p.natAddress = natAddress;
        p.natReceivedProcessing = natReceivedProcessing;
        p.softkeyFile = softkeyFile;
        p.dtmfAvtPayload = dtmfAvtPayload;
        p.dtmfDbLevel = dtmfDbLevel;
        p.dtmfOutOfBand = dtmfOutOfBand;
        p.dynDnsAddr1 = dynDnsAddr1;
        p.dynDnsAddr2 = dynDnsAddr2;
        p.dynTftpAddr = dynTftpAddr;
        p.alwaysUsePrimeLine = alwaysUsePrimeLine;
        p.alwaysUsePrimeLineVoicemail = alwaysUsePrimeLineVoicemail;
        p.busyStationPolicy = busyStationPolicy;
        p.dialTemplate = dialTemplate;
        p.kpml = kpml;
        p.phoneLabel = phoneLabel;
        p.stutterMsgWaiting = stutterMsgWaiting;
        p.callStats = callStats;
        p.offHookToFirstDigitTimer = offHookToFirstDigitTimer;
        p.toneOnHoldTimer = toneOnHoldTimer;
        p.silentPeriod = silentPeriod;
        p.startMediaPort = startMediaPort;
        p.stopMediaPort = stopMediaPort;
        p.xferOnHookEnabled = xferOnHookEnabled;
        p.externalNumberMask = externalNumberMask;
        p.t302Timer = t302Timer;
    }

    /**
     * Writes into the existing sipProfile.proxies object. Each proxy host is followed by its own
     * port in the argument list.
     */
    public void setSipProxies(String backupProxy, int backupPort, String emergencyProxy, int emergencyPort,
                              String outboundProxy, int outboundPort, boolean registerWithProxy) {
        SipProxySettings p = sipProfile.proxies;
        p.backupProxy = backupProxy;
        p.backupPort = backupPort;
        p.emergencyProxy = emergencyProxy;
        p.emergencyPort = emergencyPort;
        p.outboundProxy = outboundProxy;
        p.outboundPort = outboundPort;
        p.registerWithProxy = registerWithProxy;
    }

    /**
     * Copies 17 arguments into sipProfile.callFeatures. The byte ones (autoComp, callHoldRingback,
     * anonymousCallBlock, callerIdBlocking, dndControl) are stored as given, so keeping them in
     * 0..3 is the caller's job.
     */
    public void setSipCallFeatures(boolean confJoinEnabled, boolean localCfwdEnabled, String callForwardUri,
            String callPickupUri, String callPickupListUri, String callPickupGroupUri, String meetMeServiceUri,
            String abbrDialServiceUri, boolean rfc2543Hold, byte autoComp, byte callHoldRingback,
            boolean semiAttendedTransfer, byte anonymousCallBlock, byte callerIdBlocking, byte dndControl,
            boolean remoteCcEnabled, boolean retainForwardInformation) {
        SipCallFeatureSettings f = sipProfile.callFeatures;
        f.confJoinEnabled = confJoinEnabled;
        f.localCfwdEnabled = localCfwdEnabled;
        f.callForwardUri = callForwardUri;
        f.callPickupUri = callPickupUri;
        f.callPickupListUri = callPickupListUri;
        f.callPickupGroupUri = callPickupGroupUri;
        f.meetMeServiceUri = meetMeServiceUri;
        f.abbrDialServiceUri = abbrDialServiceUri;
        f.rfc2543Hold = rfc2543Hold;
        f.autoComp = autoComp;
        f.callHoldRingback = callHoldRingback;
        f.semiAttendedTransfer = semiAttendedTransfer;
        f.anonymousCallBlock = anonymousCallBlock;
        f.callerIdBlocking = callerIdBlocking;
        f.dndControl = dndControl;
        f.remoteCcEnabled = remoteCcEnabled;
        f.retainForwardInformation = retainForwardInformation;
    }

    /**
     * Copies 13 stack values into sipProfile.sipStack. Timers and expiries are stored as plain
     * ints in whatever unit the caller passes.
     */
    public void setSipStack(int inviteRetx, int retx, int inviteExpires, int registerExpires, int registerDelta,
                            int keepaliveExpires, int subscribeExpires, int subscribeDelta, int timerT1,
                            int timerT2, int maxRedirects, boolean remotePartyId, String userInfo) {
        SipStackSettings s = sipProfile.sipStack;
        s.inviteRetx = inviteRetx;
        s.retx = retx;
        s.inviteExpires = inviteExpires;
        s.registerExpires = registerExpires;
        s.registerDelta = registerDelta;
        s.keepaliveExpires = keepaliveExpires;
        s.subscribeExpires = subscribeExpires;
        s.subscribeDelta = subscribeDelta;
        s.timerT1 = timerT1;
        s.timerT2 = timerT2;
        s.maxRedirects = maxRedirects;
        s.remotePartyId = remotePartyId;
        s.userInfo = userInfo;
    }

    /**
     * Sets the slot-th received line.
     */
    public void setSipLine(int slot, short button, int featureID, int index, int featureOptionMask,
            int maxnumcalls, int busyTrigger, String featureLabel, String speedDialNumber, String serviceURI,
            String proxy, int port, String name, String displayName, byte autoAnswerMode,
            String autoAnswerDescription, byte callWaiting, String authName, String authPassword,
            boolean sharedLine, byte msgWaitingLampPolicy, byte messageWaitingAMWI, byte ringSettingIdle,
            byte ringSettingActive, String contact, boolean showCaller, boolean showCallee, boolean showDivert,
            boolean showReason, String messagesNumber, String retrievalPrefix) {
        // Creates a new SipLineSettings on every call. Setting the same slot twice therefore
        // replaces the whole line instead of merging the fields.
        SipLineSettings l = new SipLineSettings();
        l.button = button;
        l.featureID = featureID;
        l.index = index;
        l.featureOptionMask = featureOptionMask;
        l.maxnumcalls = maxnumcalls;
        l.busyTrigger = busyTrigger;
        l.featureLabel = featureLabel;
        l.speedDialNumber = speedDialNumber;
        l.serviceURI = serviceURI;
        l.proxy = proxy;
        l.port = port;
        l.name = name;
        l.displayName = displayName;
        // The auto answer pair here and the four display flags below get new wrapper objects for
        // each line.
        l.autoAnswer = new AutoAnswerSetting(autoAnswerMode, autoAnswerDescription);
        l.callWaiting = callWaiting;
        l.authName = authName;
        l.authPassword = authPassword;
        l.sharedLine = sharedLine;
        l.msgWaitingLampPolicy = msgWaitingLampPolicy;
        l.messageWaitingAMWI = messageWaitingAMWI;
        l.ringSettingIdle = ringSettingIdle;
        l.ringSettingActive = ringSettingActive;
        l.contact = contact;
        l.fwdCallInfoDisplay = new ForwardCallInfoDisplay(showCaller, showCallee, showDivert, showReason);
        l.messagesNumber = messagesNumber;
        l.retrievalPrefix = retrievalPrefix;
        // The slot must lie between 0 and lines.length - 1; otherwise the assignment throws
        // ArrayIndexOutOfBoundsException. For example, if getMaxLines() returned 6, slots 0 to 5
        // work, slot 6 throws, and any slot left unset reads back as null.
        sipLines.lines[slot] = l;
    }
}

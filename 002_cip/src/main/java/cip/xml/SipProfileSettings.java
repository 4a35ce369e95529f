/*
 * Gathers the profile-wide values of a SIP configuration. Three final sub-objects hold the stack,
 * proxy and call feature values. The flat fields below are written in a single call by
 * XmlSipConfigObject.initSipProfile. The sub-objects are created together with this holder, so
 * they are never null, and setSipStack, setSipProxies and setSipCallFeatures overwrite their
 * fields in place.
 */
package cip.xml;

/**
 * The SIP profile of a configuration, with its stack, proxy and call feature settings.
 */
public final class SipProfileSettings {
    /**
     * These are final and created here, so callers fill the existing objects rather than replacing
     * them, and a reference taken early still sees later updates.
     */
    public final SipStackSettings sipStack = new SipStackSettings();
    public final SipProxySettings proxies = new SipProxySettings();
    public final SipCallFeatureSettings callFeatures = new SipCallFeatureSettings();

    public int autoAnswerTimer;
    public boolean autoAnswerAltBehavior;
    public boolean autoAnswerOverride;
    public short dscpForAudio;
    public boolean enableVad;
    public String preferredCodec;
    public int voipControlPort;
    public boolean natEnabled;
    public String natAddress;
    public boolean natReceivedProcessing;
    public String softkeyFile;
    public short dtmfAvtPayload;
    public byte dtmfDbLevel;
    public String dtmfOutOfBand;
    public String dynDnsAddr1;
    public String dynDnsAddr2;
    public String dynTftpAddr;
    public boolean alwaysUsePrimeLine;
    public boolean alwaysUsePrimeLineVoicemail;
    public short busyStationPolicy;
    public String dialTemplate;
    public short kpml;
    public String phoneLabel;
    public byte stutterMsgWaiting;
    public boolean callStats;
    public int offHookToFirstDigitTimer;
    public int toneOnHoldTimer;
    public short silentPeriod;
    public int startMediaPort;
    public int stopMediaPort;
    public boolean xferOnHookEnabled;
    public String externalNumberMask;
    public int t302Timer;
}

/*
 * Plain holder for one line's values. XmlSipConfigObject.setSipLine creates a new instance for
 * each line and fills it directly. Every field is public and has no checks. The auto answer pair
 * and the forwarded-call display flags each sit in their own small object.
 */
package cip.xml;

/**
 * One line (or feature button) of a SIP configuration, with the fields of
 * cip.sipcc.SipLineProperty that it updates.
 */
public final class SipLineSettings {
    public short button;
    public int featureID;
    public int index;
    public int featureOptionMask;
    public int maxnumcalls;
    public int busyTrigger;
    public String featureLabel;
    public String speedDialNumber;
    public String serviceURI;
    public String proxy;
    public int port;
    public String name;
    public String displayName;
    /**
     * setSipLine always sets this to a new object built from its mode and description arguments,
     * so no two lines share one.
     */
    public AutoAnswerSetting autoAnswer;
    public byte callWaiting;
    public String authName;
    public String authPassword;
    public boolean sharedLine;
    public byte msgWaitingLampPolicy;
    public byte messageWaitingAMWI;
    public byte ringSettingIdle;
    public byte ringSettingActive;
    public String contact;
    /**
     * setSipLine builds this from its four show flags, in the order caller, callee, divert,
     * reason.
     */
    public ForwardCallInfoDisplay fwdCallInfoDisplay;
    public String messagesNumber;
    public String retrievalPrefix;
}

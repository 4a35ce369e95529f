package cip.xml;

/**
 * The call features of a SIP profile. The byte values 0..3 are on/off with user changes allowed
 * (0, 1) or locked (2, 3).
 */
public final class SipCallFeatureSettings {
    public boolean confJoinEnabled;
    public boolean localCfwdEnabled;
    public String callForwardUri;
    public String callPickupUri;
    public String callPickupListUri;
    public String callPickupGroupUri;
    public String meetMeServiceUri;
    public String abbrDialServiceUri;
    public boolean rfc2543Hold;
    public byte autoComp;
    public byte callHoldRingback;
    public boolean semiAttendedTransfer;
    public byte anonymousCallBlock;
    public byte callerIdBlocking;
    public byte dndControl;
    public boolean remoteCcEnabled;
    public boolean retainForwardInformation;
}

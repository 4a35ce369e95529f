package cip.xml;

/**
 * The SIP stack timers and retries of a SIP profile.
 */
public final class SipStackSettings {
    public int inviteRetx;
    public int retx;
    public int inviteExpires;
    public int registerExpires;
    public int registerDelta;
    public int keepaliveExpires;
    public int subscribeExpires;
    public int subscribeDelta;
    public int timerT1;
    public int timerT2;
    public int maxRedirects;
    public boolean remotePartyId;
    public String userInfo;
}

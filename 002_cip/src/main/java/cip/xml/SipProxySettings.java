package cip.xml;

/**
 * The backup, emergency and outbound proxies of a SIP profile.
 */
public final class SipProxySettings {
    public String backupProxy;
    public int backupPort;
    public String emergencyProxy;
    public int emergencyPort;
    public String outboundProxy;
    public int outboundPort;
    public boolean registerWithProxy;
}

package cip.xml;

import java.util.Vector;

/**
 * The settings taken out of a device configuration document for the call control: security mode,
 * DSCP values, BLF mode, the call managers, the SRST and the TVS servers.
 */
public class XmlConfigObject
{
    public int deviceSecurityMode;
    public int dscpForCm2Dvce;
    public int dscpForSccpPhoneConfig;
    public int dscpForSccpPhoneSvc;
    /** 0/1: BLF for the call log off/on, changeable by the user; 2/3: the same, locked. */
    public int blfMode;
    /** The call managers in the order they were set. */
    public CallManagerSettings[] callManagers = new CallManagerSettings[0];
    public String srstOption = "";
    public final String[] srstAddresses = {"", "", ""};
    public final int[] srstPorts = new int[3];
    public String srstSecure = "false";
    public byte[] srstCertificate;
    /** The TVS servers, each a CallManagerSettings (priority, port, name = address). */
    public final Vector tvsServers = new Vector();

    protected XmlConfigObject()
    {
    }

    public XmlConfigObject(int deviceSecurityMode, int dscpForCm2Dvce, int dscpForSccpPhoneConfig,
            int dscpForSccpPhoneSvc, int blfMode)
    {
        this.deviceSecurityMode = deviceSecurityMode;
        this.dscpForCm2Dvce = dscpForCm2Dvce;
        this.dscpForSccpPhoneConfig = dscpForSccpPhoneConfig;
        this.dscpForSccpPhoneSvc = dscpForSccpPhoneSvc;
        this.blfMode = blfMode;
    }

    /**
     * Adds a call manager.
     */
    public void setCallAgentInfo(int priority, int sipPort, int secureSipPort, String name, String address)
    {
        CallManagerSettings[] more = new CallManagerSettings[callManagers.length + 1];
        System.arraycopy(callManagers, 0, more, 0, callManagers.length);
        more[callManagers.length] = new CallManagerSettings(priority, sipPort, secureSipPort, name, address);
        callManagers = more;
    }

    /**
     * Sets the SRST option, its three SIP addresses and ports, whether it is secure and its
     * certificate.
     */
    public void setSrstInfo(String option, String address1, String address2, String address3, int port1,
            int port2, int port3, String secure, byte[] certificate)
    {
        srstOption = option;
        srstAddresses[0] = address1;
        srstAddresses[1] = address2;
        srstAddresses[2] = address3;
        srstPorts[0] = port1;
        srstPorts[1] = port2;
        srstPorts[2] = port3;
        srstSecure = secure;
        srstCertificate = certificate;
    }

    /**
     * Adds a TVS server.
     */
    public void setTvsConfigInfo(int priority, int port, String address, String name)
    {
        tvsServers.addElement(new CallManagerSettings(priority, port, 0, address, name));
    }

    /**
     * Removes the TVS servers.
     */
    public void clearTvsConfig()
    {
        tvsServers.removeAllElements();
    }
}

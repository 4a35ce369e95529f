package cip.xml;

/**
 * One call manager of a configuration: its priority (-1 for a placeholder), host name, SIP port,
 * secure SIP port and the address given with it.
 */
public final class CallManagerSettings {
    public int priority;
    public String name;
    public int sipPort;
    public int secureSipPort;
    public String address;

    public CallManagerSettings(int priority, int sipPort, int secureSipPort, String name, String address) {
        this.priority = priority;
        this.sipPort = sipPort;
        this.secureSipPort = secureSipPort;
        this.name = name;
        this.address = address;
    }
}

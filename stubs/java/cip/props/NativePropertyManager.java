/*
 * Stand-in for the device's native property manager: the properties that the platform owns
 * (network settings, model and version, reset cause, connected time), each known by a native id.
 * Values come from Java system properties "cip.native.<name>" (name without "device."),
 * e.g. -Dcip.native.settings.network.hostipaddress=127.0.0.1; the defaults point at loopback.
 * Data types: 1 String, 2 Integer, 3 Boolean, 4 byte array (hex digits), 5 Long, 6 IP stack
 * state (cip.setg.IpStacksStateProperty), 7 port link state (cip.setg.PortConfigProperty).
 */
package cip.props;

public final class NativePropertyManager
{
  static final int STRING = 1;
  static final int INTEGER = 2;
  static final int BOOLEAN = 3;
  static final int BYTES = 4;
  static final int LONG = 5;
  static final int IPSTACKS = 6;
  static final int PORTSTATUS = 7;

  /** name (below "device."), data type, default value */
  private static final Object[][] TABLE = {
    {"settings.network.hostname", new Integer(STRING), "SEP000000000001"},
    {"settings.network.hostipaddress", new Integer(STRING), "127.0.0.1"},
    {"settings.network.subnetmask", new Integer(STRING), "255.0.0.0"},
    {"settings.network.defaultgateway1", new Integer(STRING), "127.0.0.1"},
    {"settings.network.dnsserver1", new Integer(STRING), "127.0.0.1"},
    {"settings.network.dnsserver2", new Integer(STRING), ""},
    {"settings.network.dnsserver3", new Integer(STRING), ""},
    {"settings.network.dnsserver4", new Integer(STRING), ""},
    {"settings.network.dnsserver5", new Integer(STRING), ""},
    {"settings.network.dhcpenabled", new Integer(BOOLEAN), "false"},
    {"settings.network.dhcpaddressreleased", new Integer(BOOLEAN), "false"},
    {"settings.network.tftpaddress1", new Integer(STRING), "127.0.0.1"},
    {"settings.network.ipv6hostipaddress", new Integer(STRING), "::"},
    {"settings.network.ipv6defaultgateway1", new Integer(STRING), "::"},
    {"settings.network.ipv6dnsserver1", new Integer(STRING), ""},
    {"settings.network.ipv6dnsserver2", new Integer(STRING), ""},
    {"settings.network.ipv6dhcpenabled", new Integer(BOOLEAN), "false"},
    {"settings.network.ipv6dhcpaddressreleased", new Integer(BOOLEAN), "false"},
    {"settings.network.ipv6tftpaddress1", new Integer(STRING), ""},
    {"settings.network.macaddress", new Integer(BYTES), "000000000001"},
    {"settings.network.opvlan", new Integer(STRING), ""},
    {"settings.modelnumber", new Integer(STRING), "CP-0000"},
    {"settings.versionid", new Integer(STRING), "SIM.1-0-0"},
    {"settings.fullpowermode", new Integer(BOOLEAN), "true"},
    {"status.resetcause", new Integer(INTEGER), "0"},
    {"status.connectedtime", new Integer(LONG), "0"},
    {"settings.network.ipstacksstate", new Integer(IPSTACKS), "2,0,0,0,0,0"},
    {"settings.network.swportstatus", new Integer(PORTSTATUS), "1"},
    {"kernel.messages", new Integer(STRING), ""},
    {"config.io.dscp.connections", new Integer(INTEGER), "24"},
    {"config.io.dscp.services", new Integer(INTEGER), "0"},
    {"config.io.dscp.config", new Integer(INTEGER), "0"},
  };

  private static String[] values;

  private NativePropertyManager()
  {
  }

  /** Reads the values of the native properties; later calls keep the values already read. */
  public static synchronized void init()
  {
    if (values != null)
      return;
    values = new String[TABLE.length];
    for (int i = 0; i < TABLE.length; i++)
      values[i] = System.getProperty("cip.native." + TABLE[i][0], (String) TABLE[i][2]);
  }

  static int count()
  {
    init();
    return TABLE.length;
  }

  public static int getPropertyDataType(int id)
  {
    return ((Integer) TABLE[id][1]).intValue();
  }

  public static String getPropertyName(int id)
  {
    return "device." + TABLE[id][0];
  }

  static synchronized String getValue(int id)
  {
    init();
    return values[id];
  }

  static synchronized void setValue(int id, String value)
  {
    init();
    values[id] = value;
  }

  /**
   * The platform's statistics objects: 2 device, 3 ethernet, 4 access port, 5 network port;
   * each is read afresh.
   */
  public static Property getNativeStatProperty(int which)
  {
    switch (which)
    {
      case 2:
        NativeDevInfoProperty dev = new NativeDevInfoProperty();
        dev.update();
        return dev;
      case 3:
        NativeEthernetInfoProperty eth = new NativeEthernetInfoProperty();
        eth.update();
        return eth;
      default:
        NativePortInfoProperty port = new NativePortInfoProperty(which);
        port.update();
        return port;
    }
  }

  /** The value of the device property as text, or "" when there is no such property. */
  public static String text(String name)
  {
    return Property.propertyExists(name) ? String.valueOf(Property.getProperty(name)) : "";
  }
}

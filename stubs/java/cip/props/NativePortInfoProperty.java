/*
 * Stand-in for the device's native switch port (4 access, 5 network) statistics. The platform fills item i; here it is
 * the Java system property "cip.native.port.<port>.<i>", else for the network port the phone's own value
 * (0 MAC address, 1 host name, 2 IP address, from the device.settings.network.* properties), else empty
 * (the neighbour items 31-38 too). update() reads them again.
 */
package cip.props;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

public class NativePortInfoProperty extends StringListProperty implements XmlSerializable
{
  private final int port;

  public NativePortInfoProperty(int port)
  {
    super(new String[40]);
    this.port = port;
    update();
  }

  private static final String[] OWN = { "macaddress", "hostname", "hostipaddress" };

  public void update()
  {
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.port." + port + "." + i,
          port == 5 && i < OWN.length ? NativePropertyManager.text("device.settings.network." + OWN[i]) : "");
    setPropertyChanged();
  }

  /** Writes the items as &lt;PortInformation&gt;&lt;Item0&gt;..&lt;/Item0&gt;..&lt;/PortInformation&gt;. */
  public void toXml(XmlOutput out)
  {
    out.write(new XmlVersionString().xmlToString());
    out.startTag("PortInformation");
    for (int i = 0; i < values.length; i++)
    {
      out.startTag("Item" + i);
      out.write(values[i]);
      out.endTag();
    }
    out.endTag();
  }
}

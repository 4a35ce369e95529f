/*
 * Stand-in for the device's native ethernet statistics. The platform fills item i; here it is
 * the Java system property "cip.native.ethernet.<i>", else the phone's own value (0 MAC address,
 * 1 host name, 2 IP address, 3 subnet mask, 4 default router, from the device.settings.network.*
 * properties), else empty. update() reads them again.
 */
package cip.props;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

public class NativeEthernetInfoProperty extends StringListProperty implements XmlSerializable
{

  public NativeEthernetInfoProperty()
  {
    super(new String[20]);

    update();
  }

  private static final String[] OWN = { "macaddress", "hostname", "hostipaddress", "subnetmask", "defaultgateway1" };

  public void update()
  {
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.ethernet." + i,
          i < OWN.length ? NativePropertyManager.text("device.settings.network." + OWN[i]) : "");
    setPropertyChanged();
  }

  /** Writes the items as &lt;EthernetInformation&gt;&lt;Item0&gt;..&lt;/Item0&gt;..&lt;/EthernetInformation&gt;. */
  public void toXml(XmlOutput out)
  {
    out.write(new XmlVersionString().xmlToString());
    out.startTag("EthernetInformation");
    for (int i = 0; i < values.length; i++)
    {
      out.startTag("Item" + i);
      out.write(values[i]);
      out.endTag();
    }
    out.endTag();
  }
}

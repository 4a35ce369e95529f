/*
 * Stand-in for the device's native device information statistics. The platform fills item i; here it is
 * the Java system property "cip.native.devinfo.<i>", else the phone's own value (1 host name, 2 MAC
 * address, 5 IP address, 10 model number, from the device.settings.* properties), else empty.
 * update() reads them again.
 */
package cip.props;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

public class NativeDevInfoProperty extends StringListProperty implements XmlSerializable
{

  public NativeDevInfoProperty()
  {
    super(new String[12]);

    update();
  }

  private static final String[] OWN = { null, "device.settings.network.hostname", "device.settings.network.macaddress",
    null, null, "device.settings.network.hostipaddress", null, null, null, null, "device.settings.modelnumber", null };

  public void update()
  {
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.devinfo." + i, OWN[i] == null ? "" : NativePropertyManager.text(OWN[i]));
    setPropertyChanged();
  }

  /** Writes the items as &lt;DeviceInformation&gt;&lt;Item0&gt;..&lt;/Item0&gt;..&lt;/DeviceInformation&gt;. */
  public void toXml(XmlOutput out)
  {
    out.write(new XmlVersionString().xmlToString());
    out.startTag("DeviceInformation");
    for (int i = 0; i < values.length; i++)
    {
      out.startTag("Item" + i);
      out.write(values[i]);
      out.endTag();
    }
    out.endTag();
  }
}

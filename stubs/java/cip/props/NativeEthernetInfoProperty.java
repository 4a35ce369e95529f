/*
 * Stand-in for the device's native ethernet statistics. The platform fills item i; here it is
 * the Java system property "cip.native.ethernet.<i>" (empty if not set). update() reads them again.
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

  public void update()
  {
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.ethernet." + i, "");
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

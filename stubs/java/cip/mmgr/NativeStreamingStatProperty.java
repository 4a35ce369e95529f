/*
 * Stand-in for the device's native streaming (RTP stream) statistics of stream 0-4. The media engine
 * fills item i; here it is the Java system property "cip.native.streaming.<stream>.<i>" (empty if not
 * set). refresh() reads them again.
 */
package cip.mmgr;

import cip.io.XmlOutput;
import cip.props.StringListProperty;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

public class NativeStreamingStatProperty extends StringListProperty implements XmlSerializable
{
  private final int stream;

  public NativeStreamingStatProperty(int stream)
  {
    super(new String[36]);
    this.stream = stream;
    refresh();
  }

  public void refresh()
  {
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.streaming." + stream + "." + i, "");
    setPropertyChanged();
  }

  /** Writes the items as &lt;StreamingStatistics&gt;&lt;Item0&gt;..&lt;/Item0&gt;..&lt;/StreamingStatistics&gt;. */
  public void toXml(XmlOutput out)
  {
    out.write(new XmlVersionString().xmlToString());
    out.startTag("StreamingStatistics");
    for (int i = 0; i < values.length; i++)
    {
      out.startTag("Item" + i);
      out.write(values[i]);
      out.endTag();
    }
    out.endTag();
  }

  /**
   * Formats a voice quality counter of the engine: kind 0 a MOS score in tenths (45 gives
   * "4.5000"), kind 1 a ratio in ten-thousandths (25 gives "0.0025").
   */
  public static String formatFloat(int value, int kind)
  {
    long scaled = kind == 0 ? value * 1000L : value;
    String digits = String.valueOf(Math.abs(scaled) + 10000).substring(1);
    return (scaled < 0 ? "-" : "") + Math.abs(scaled) / 10000 + "." + digits.substring(digits.length() - 4);
  }
}

/*
 * Stand-in for the device's native streaming (RTP stream) statistics of stream 0-4. The media engine
 * fills item i; here it is the Java system property "cip.native.streaming.<stream>.<i>", else what the
 * media-engine stand-in holds for the stream: the n-th open receive stream with the n-th open transmit
 * stream (0 stream id, 1 direction, 2 multicast, 4 and 29 host name, 5 sender joins, 6 receiver joins,
 * 10 byes, 11 software version, 13 local port, 14 start time, 15 end time, 16 payload type, 17-25, 28
 * and 33 counters, 26 remote address, 27 remote port, 30 local address, 31 codec, 32 stream status,
 * 34 sender codec, 35 receiver codec), else empty. refresh() reads them again.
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
    String[] own = engineValues();
    for (int i = 0; i < values.length; i++)
      values[i] = System.getProperty("cip.native.streaming." + stream + "." + i, own[i]);
    setPropertyChanged();
  }

  /** The items of this stream as the media-engine stand-in holds it; all empty when it is not open. */
  private String[] engineValues()
  {
    String[] v = new String[values.length];
    java.util.Arrays.fill(v, "");
    int[] rx = null, tx = null, ids = MediaTermination.getStreamIds();
    int rxId = 0, txId = 0;
    for (int i = 0, nRx = 0, nTx = 0; i < ids.length; i++)
    {
      int[] s = MediaTermination.getStream(ids[i]);
      if (s != null && s[0] == 0 && nRx++ == stream) { rx = s; rxId = ids[i]; }
      if (s != null && s[0] == 1 && nTx++ == stream) { tx = s; txId = ids[i]; }
    }
    if (rx == null && tx == null)
      return v;
    int[] any = rx != null ? rx : tx;
    int[] stats = MediaTermination.getStreamStatistics(rx != null ? rxId : txId);
    v[0] = String.valueOf(rx != null ? rxId : txId);
    v[1] = rx != null && tx != null ? "Both" : rx != null ? "Receive" : "Transmit";
    v[2] = any[4] == 1 ? "Yes" : "No";
    v[4] = v[29] = cip.props.NativePropertyManager.text("device.settings.network.hostname");
    v[5] = tx != null ? "1" : "0";
    v[6] = rx != null ? "1" : "0";
    v[10] = "0";
    v[11] = cip.props.NativePropertyManager.text("device.settings.versionid");
    v[13] = rx != null ? String.valueOf(rx[2]) : "";
    v[14] = new java.util.Date(stats[42] * 1000L).toString();
    v[15] = new java.util.Date(stats[48] * 1000L).toString();
    v[16] = String.valueOf(any[3]);
    for (int i = 17; i <= 25; i++)
      v[i] = "0";
    v[26] = tx != null ? ((tx[1] >>> 24) + "." + (tx[1] >> 16 & 255) + "." + (tx[1] >> 8 & 255) + "." + (tx[1] & 255)) : "";
    v[27] = tx != null ? String.valueOf(tx[2]) : "";
    v[28] = v[33] = "0";
    v[30] = cip.props.NativePropertyManager.text("device.settings.network.hostipaddress");
    v[31] = codec(any[3]);
    v[32] = "Active";
    v[34] = tx != null ? codec(tx[3]) : "";
    v[35] = rx != null ? codec(rx[3]) : "";
    return v;
  }

  private static String codec(int payloadType)
  {
    return payloadType == 0 ? "G.711 u-law" : payloadType == 8 ? "G.711 A-law" : payloadType == 9 ? "G.722"
        : payloadType == 18 ? "G.729" : String.valueOf(payloadType);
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

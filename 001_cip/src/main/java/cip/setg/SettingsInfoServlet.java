/*
 * Serves the settings information as XML at the path Settings maps to it. writeContent emits the
 * shared version string and then delegates to toXml, which builds a fresh SettingsInfoXml around
 * this servlet on every call.
 */
package cip.setg;

import cip.io.XmlOutput;
import cip.webdiag.QAServlet;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

/**
 * <code>SettingsInfoServlet</code> is a QAServlet that writes out the version
 * string and the xml data of the <code>Settings</code> device application.
 *
 */
public class SettingsInfoServlet extends QAServlet  implements XmlSerializable
{
  /**
   * Static, so every servlet instance writes the same version object.
   */
  private static XmlVersionString versionString = new XmlVersionString();
  /**
   * <p>Writes out the version string followed by the xml data.</p>
   *
   * @param s is the output to write to.
   */
  @Override
  public void writeContent(XmlOutput s)
  {
    s.write(versionString.xmlToString());
    toXml(s);
  }

  /**
   * <p>Writes out the xml data for this servlet.</p>
   *
   * @param writer is the output to use when writing this xml.
   */
  @Override
  public void toXml(XmlOutput writer)
  {
    SettingsInfoXml xmlWriter = new SettingsInfoXml(this);
    xmlWriter.toXml(writer);
  }
}

/*
 * Wraps an element with two text children, tzolsonversion and tzupdater. Each has a getter that
 * returns an empty string when getStringElement throws IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

public class XmlTzDataObject extends XmlElementObject{
  private static final String TZ_OLSON_VERSION = "tzolsonversion";
  private static final String TZ_UPDATER = "tzupdater";

  public XmlTzDataObject(XmlNode node) {
    super(node);
  }

  /**
   * The class itself is not final, but this method is, so a subclass cannot add fields through its
   * own map.
   */
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
	  return XmlNodeMap.merge(
      super.getXmlNodeMap(),
      new XmlNodeMap[] {
        new cip.xml.XmlTextField(TZ_OLSON_VERSION, false, 0, 64, ""),
        new cip.xml.XmlTextField(TZ_UPDATER, false, 0, 64, ""),
      }
    );
  }
  
  public String getTzOlsonVersion(){
    try{
      return getStringElement(TZ_OLSON_VERSION);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }

  public String getTzUpdater()
  {
    try{
      return getStringElement(TZ_UPDATER);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }
}

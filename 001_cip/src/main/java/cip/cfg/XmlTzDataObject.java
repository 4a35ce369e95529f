package cip.cfg;

import cip.xml.aj;
import cip.xml.bm;
import cip.xml.bt;

public class XmlTzDataObject extends aj{
  private static final String TZ_OLSON_VERSION = "tzolsonversion";
  private static final String TZ_UPDATER = "tzupdater";

  public XmlTzDataObject(bt node) {
    super(node);
  }

  /**
   * Marked final so a subclass cannot change this element list, even though the class itself is
   * not final.
   */
  @Override
  protected final bm[] getXmlNodeMap() {
	  return bm.a(
      super.getXmlNodeMap(),
      new bm[] {
        new cip.xml.v(TZ_OLSON_VERSION, false, 0, 64, ""),
        new cip.xml.v(TZ_UPDATER, false, 0, 64, ""),
      }
    );
  }
  
  /**
   * Both getters return "" on lookup failure, so callers cannot tell a failed read from a stored
   * empty value.
   */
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

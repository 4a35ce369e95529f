package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.bm;
import cip.xml.bt;

/**
 * user defined data type, this class holds tvs configuration
 * information.
 */
public final class XmlTvsListObject extends XmlDocument {
  @Override
  protected final bm[] getXmlNodeMap() {
    return bm.a(
      super.getXmlNodeMap(),
      new bm[] {
        // elements
        new cip.xml.g(MEMBERS, XmlTvsMembersObject.class, 0, 1),
      }
    );
  }
  
  private static final String MEMBERS = "members";
  public final XmlTvsMembersObject getMembersObj() {
    // Only the cast can fail here: it throws ClassCastException if the stored members element is
    // another type. Unlike the scalar getters, nothing is caught.
    return (XmlTvsMembersObject)getElement(MEMBERS);
  }
  
  public XmlTvsListObject(bt node) { super(node); }
}

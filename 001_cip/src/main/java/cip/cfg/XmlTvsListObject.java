/*
 * Wraps a tvs list document whose single declared field is a members element mapped to
 * XmlTvsMembersObject with bounds 0 and 1.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

/**
 * user defined data type, this class holds tvs configuration
 * information.
 */
public final class XmlTvsListObject extends XmlDocument {
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
    return XmlNodeMap.merge(
      super.getXmlNodeMap(),
      new XmlNodeMap[] {
        // elements
        new cip.xml.XmlObjectListField(MEMBERS, XmlTvsMembersObject.class, 0, 1),
      }
    );
  }
  
  private static final String MEMBERS = "members";
  public final XmlTvsMembersObject getMembersObj() {
    // The cast depends on the MEMBERS map entry naming XmlTvsMembersObject; a different class
    // there would make this throw ClassCastException.
    return (XmlTvsMembersObject)getElement(MEMBERS);
  }
  
  public XmlTvsListObject(XmlNode node) { super(node); }
}

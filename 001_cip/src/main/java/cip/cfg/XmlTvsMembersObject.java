/*
 * Wraps a tvs members element whose member children are mapped to XmlTvsMemberObject with bounds 0
 * and 3. getMemberObj fetches one entry by name, while getMemberIter walks every entry stored
 * under that name.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

import java.util.Iterator;

/**
 * user defined data type, this class holds tvs members
 * configuration information.
 */
public final class XmlTvsMembersObject extends XmlDocument {
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
    return XmlNodeMap.merge(
      super.getXmlNodeMap(),
      new XmlNodeMap[] {
        // elements
        new cip.xml.XmlObjectListField(MEMBER, XmlTvsMemberObject.class, 0, 3),
      }
    );
  }

  private static final String MEMBER = "member";
  public final XmlTvsMemberObject getMemberObj() {
    return (XmlTvsMemberObject)getElement(MEMBER);
  }

  /**
   * Returns a raw Iterator built from getElements, so unlike getMemberObj it covers every member
   * entry, and callers cast each item themselves.
   */
  public final Iterator getMemberIter() {
    return getElements(MEMBER).iterator();
  }

  public XmlTvsMembersObject(XmlNode node) { super(node); }
}

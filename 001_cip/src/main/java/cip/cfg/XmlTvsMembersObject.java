package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.bm;
import cip.xml.bt;

import java.util.Iterator;

/**
 * user defined data type, this class holds tvs members
 * configuration information.
 */
public final class XmlTvsMembersObject extends XmlDocument {
  @Override
  protected final bm[] getXmlNodeMap() {
    return bm.a(
      super.getXmlNodeMap(),
      new bm[] {
        // elements
        new cip.xml.g(MEMBER, XmlTvsMemberObject.class, 0, 3),
      }
    );
  }

  private static final String MEMBER = "member";
  public final XmlTvsMemberObject getMemberObj() {
    return (XmlTvsMemberObject)getElement(MEMBER);
  }

  /**
   * Raw Iterator, so callers must cast each item themselves, as getMemberObj does when it returns
   * a single member.
   */
  public final Iterator getMemberIter() {
    return getElements(MEMBER).iterator();
  }

  public XmlTvsMembersObject(bt node) { super(node); }
}

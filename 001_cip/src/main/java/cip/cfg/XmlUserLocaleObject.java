/*
 * Wraps an element that holds user locale details: four text fields and one numeric uid. Each
 * getter reads one of these through the XmlElementObject lookups and returns an empty string or 0
 * when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

/**
 * user locale details are defined in this data type
 */
public final class XmlUserLocaleObject extends XmlElementObject {
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
    // The map here lists elements only, with no attributes, so every getter below uses an element
    // lookup.
    return XmlNodeMap.merge(
        super.getXmlNodeMap(),
        new XmlNodeMap[] {
            // elements
            new cip.xml.XmlTextField(NAME, false, 0, 50, ""),
            new cip.xml.XmlTextField(WINCHARSET, false, 0, 50, ""),
            new cip.xml.XmlByteField(UID, false, 0, Integer.MAX_VALUE, 0),
            new cip.xml.XmlTextField(LANG_CODE, false, 0, 10, ""),
            new cip.xml.XmlTextField(VERSION, false, 0, 50, ""),
      }
    );
  }

  private static final String NAME = "name";

  public final String getName() {
    try {
      return getStringElement(NAME);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }

  private static final String WINCHARSET = "winCharSet";

  /**
   * Reads the winCharSet element as plain text; no check is made on whether it names a known
   * character set.
   */
  public final String getWinCharSet() {
    try {
      return getStringElement(WINCHARSET);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }

  private static final String UID = "uid";

  /**
   * The uid element is read as an integer and falls back to 0, so a stored locale id of 0 and a
   * failed lookup give the same result.
   */
  public final int getlocaleId() {
    try {
      return getIntegerElement(UID);
    }
    catch(IllegalArgumentException e) {
    }
    return 0;
  }
  
  private static final String LANG_CODE = "langCode";

  /**
   * The language code is limited to 10 characters in the map, shorter than the 50 allowed for the
   * other text fields.
   */
  public final String getlangCode() {
    try {
      return getStringElement(LANG_CODE);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }

  private static final String VERSION = "version";

  public final String getVersion() {
    try {
      return getStringElement(VERSION);
    }
    catch(IllegalArgumentException e) {
    }
    return "";
  }

  /**
   * Hands the node to the base class, which all the getters above read from.
   */
  public XmlUserLocaleObject(XmlNode node) { super(node); }
}

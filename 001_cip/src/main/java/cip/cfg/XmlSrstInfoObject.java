/*
 * Wraps an XML node that holds srst settings. getXmlNodeMap declares one attribute and fifteen
 * element fields on top of those inherited from XmlElementObject, and each getter reads one of
 * those names through the base class lookups. Every getter catches IllegalArgumentException from
 * its lookup and returns a fixed fallback instead, so callers get an empty string, 0, 5060,
 * "false" or null rather than an exception. Each fallback equals the last argument of the matching
 * map entry, so change the two together.
 */
package cip.cfg;

import cip.xml.XmlElementObject;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

/**
 * user defined data type, srst Information config file.
 */
public final class XmlSrstInfoObject extends XmlElementObject {
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
    // Combines the inherited field map with the entries below, so both sets of names are declared
    // for this node.
    return XmlNodeMap.merge(
      super.getXmlNodeMap(),
      new XmlNodeMap[] {         
        // attributes
        new cip.xml.XmlStringField(UUID, false, 0, 64, ""),
        // elements
        new cip.xml.XmlTextField(SRST_OPTION, false, 0, 33, ""),
        new cip.xml.XmlTextField(IP_ADDR1, false, 0, 20, ""),
        new cip.xml.XmlByteField(PORT1, false, 0, Integer.MAX_VALUE, 0),
        new cip.xml.XmlTextField(IP_ADDR2, false, 0, 20, ""),
        new cip.xml.XmlByteField(PORT2, false, 0, Integer.MAX_VALUE, 0),
        new cip.xml.XmlTextField(IP_ADDR3, false, 0, 20, ""),
        new cip.xml.XmlByteField(PORT3, false, 0, Integer.MAX_VALUE, 0),
        new cip.xml.XmlTextField(SIP_IPADDR1, false, 0, 48, ""),
        new cip.xml.XmlByteField(SIP_PORT1, false, 0, Integer.MAX_VALUE, 5060),
        new cip.xml.XmlTextField(SIP_IPADDR2, false, 0, 48, ""),
        new cip.xml.XmlByteField(SIP_PORT2, false, 0, Integer.MAX_VALUE, 5060),
        new cip.xml.XmlTextField(SIP_IPADDR3, false, 0, 48, ""),
        new cip.xml.XmlByteField(SIP_PORT3, false, 0, Integer.MAX_VALUE, 5060),
        new cip.xml.XmlTextField(IS_SECURE, false, 0, 6, "false"),
        new cip.xml.XmlByteArrayField(CERTIFICATE, false, 0, 2000, null),
      }
    );
  }

  private static final String UUID = "uuid";
  public final String getUuid() {
    try {
      // UUID is read as an attribute of the node, while every other value here is read as a child
      // element, matching the attribute and element sections of the map.
      return getStringAttribute(UUID);
    } catch(IllegalArgumentException e) {
    }
    // Whatever made the lookup throw IllegalArgumentException is reported as an empty string, so
    // callers cannot tell it apart from a stored empty uuid.
    return "";
  }
  
  private static final String SRST_OPTION = "srstOption";
  public final String getSrstOption() {
    try {
      return getStringElement(SRST_OPTION);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }
  
  private static final String IP_ADDR1 = "ipAddr1";
  public final String getIpAddr1() {
    try {
      return getStringElement(IP_ADDR1);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }
  
  private static final String PORT1 = "port1";
  public final int getPort1() {
    try {
      return getIntegerElement(PORT1);
    } catch(IllegalArgumentException e) {
    }
    return 0;
  }
  
  private static final String IP_ADDR2 = "ipAddr2";
  public final String getIpAddr2() {
    try {
      return getStringElement(IP_ADDR2);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }

  private static final String PORT2 = "port2";
  public final int getPort2() {
    try {
      return getIntegerElement(PORT2);
    } catch(IllegalArgumentException e) {
    }
    return 0;
  }
    
  private static final String IP_ADDR3 = "ipAddr3";
  public final String getIpAddr3() {
    try {
      return getStringElement(IP_ADDR3);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }
  
  private static final String PORT3 = "port3";
  public final int getPort3() {
    try {
      return getIntegerElement(PORT3);
    } catch(IllegalArgumentException e) {
    }
    return 0;
  }
  
  private static final String SIP_IPADDR1 = "sipIpAddr1";
  public final String getSipIpaddr1() {
    try {
      return getStringElement(SIP_IPADDR1);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }
  
  private static final String SIP_PORT1 = "sipPort1";
  public final int getSipPort1() {
    try {
      return getIntegerElement(SIP_PORT1);
    } catch(IllegalArgumentException e) {
    }
    // The SIP port getters fall back to 5060 rather than the 0 used by the plain port getters, in
    // line with the 5060 given in their map entries.
    return 5060;
  }
  
  private static final String SIP_IPADDR2 = "sipIpAddr2";
  public final String getSipIpaddr2() {
    try {
      return getStringElement(SIP_IPADDR2);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }

  private static final String SIP_PORT2 = "sipPort2";
  public final int getSipPort2() {
    try {
      return getIntegerElement(SIP_PORT2);
    } catch(IllegalArgumentException e) {
    }
    return 5060;
  }
    
  private static final String SIP_IPADDR3 = "sipIpAddr3";
  public final String getSipIpaddr3() {
    try {
      return getStringElement(SIP_IPADDR3);
    } catch(IllegalArgumentException e) {
    }
    return "";
  }
  
  private static final String SIP_PORT3 = "sipPort3";
  public final int getSipPort3() {
    try {
      return getIntegerElement(SIP_PORT3);
    } catch(IllegalArgumentException e) {
    }
    return 5060;
  }

  private static final String IS_SECURE = "isSecure";

  public final String getIsSecure() {
    try {
      return getStringElement(IS_SECURE);
    } catch(IllegalArgumentException e) {
    }
    // isSecure is kept as text, so the fallback is the string "false", not a boolean.
    return "false";
  }
  
  private static final String CERTIFICATE = "certificate";
  public final byte[] getCertificate() {
    try {
      // Returns the certificate as raw bytes; the fallback is null, not an empty array, so callers
      // must check for null before reading its length.
      return getByteArrayElement(CERTIFICATE);
    } catch(IllegalArgumentException e) {
    }
    return null;
  }
  
  /**
   * Hands the node to the base class, which all the getters above read from.
   */
  public XmlSrstInfoObject(XmlNode node) { super(node); }
}

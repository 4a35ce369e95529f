/*
 * Wraps one tvs member entry with a priority attribute and port and address elements. Each getter
 * reads through the XmlDocument lookups and returns a fallback when the lookup throws
 * IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeMap;
import cip.xml.XmlNode;

/**
 * user defined data type, this class holds tvs member
 * configuration information.
 */
public final class XmlTvsMemberObject extends XmlDocument  {
  @Override
  protected final XmlNodeMap[] getXmlNodeMap() {
    return XmlNodeMap.merge(
      super.getXmlNodeMap(),
      new XmlNodeMap[] {         
        // attributes
        new cip.xml.XmlIntegerField(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
        // elements
        new cip.xml.XmlByteField(PORT, false, 0, Integer.MAX_VALUE, 0),
        new cip.xml.XmlTextField(IPV4_NODE_ADDR, false, 0, 64, ""),
      }
    );
  }
  
  private static final String PRIORITY = "priority";
  private static final String PORT = "port";
  private static final String IPV4_NODE_ADDR = "address";
  private static final String IPV6_NODE_ADDR = "ipv6Addr";
  
  public final int getPort() {
    try {
      return getIntegerElement(PORT);
    }
    catch(IllegalArgumentException e) { }
    
    // Falls back to -1, so a failed lookup can be told apart from a stored port of 0.
    return -1;
  }
  
  public final int getPriority() {
    try {
      // Priority is an attribute, read with getIntegerAttribute; because the fallback is also -1,
      // a stored priority of -1 and a failed lookup give the same result.
      return getIntegerAttribute(PRIORITY);
    }
    catch(IllegalArgumentException e) { }
    
    return -1;
  }
  
  public final String getIpv4Address() {
    try {
      // The element name is "address", even though the constant and the method call it IPv4.
      return getStringElement(IPV4_NODE_ADDR);
    }
    catch (IllegalArgumentException e) { }
    
    return "";
  }
  
  public final String getIPv6NodeAddr() {
    try {
      // Reads the ipv6Addr element and returns an empty string if the lookup throws.
      return getStringElement(IPV6_NODE_ADDR);
    }
    catch(IllegalArgumentException e) {
    }
    
    return "";
  }

  public XmlTvsMemberObject(XmlNode node) { super(node); }
}

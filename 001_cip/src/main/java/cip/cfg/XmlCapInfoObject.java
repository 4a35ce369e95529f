/*
 * Wraps a CAPF entry of the configuration XML, made of a phone port number, a process node name
 * and an IPv6 address. Each value has a getter that reads its key and falls back to the field's
 * default when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlTextField;

final public class XmlCapInfoObject
    extends XmlElementObject
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		new XmlByteField(PHONE_PORT, false, 0, Integer.MAX_VALUE, 0),
		new XmlTextField(PROCESS_NODE_NAME, false, 0, 65, ""),
		new XmlTextField(IPV6ADDR, false, 0, 65, "")
	    });
    }

    public final int getPhonePort()
    {
	try {
	    return getIntegerElement(PHONE_PORT);
	} catch (IllegalArgumentException ex) {
	}
	return 0;
    }

    public final String getProcessNodeName()
    {
	try {
	    return getStringElement(PROCESS_NODE_NAME);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getIPv6Addr()
    {
	try {
	    return getStringElement(IPV6ADDR);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }


    private final static String PHONE_PORT = "phonePort";
    private final static String PROCESS_NODE_NAME = "processNodeName";
    private final static String IPV6ADDR = "ipv6Addr";

    public XmlCapInfoObject(final XmlNode owner)
    {
	super(owner);
    }

}

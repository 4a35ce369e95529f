/*
 * Maps a call-manager entry of the configuration XML onto typed getters. getXmlNodeMap appends the
 * name, description, ports, process node name and IPv6 address fields to the parent's map, and
 * each getter reads its field by the same key constant. The text getters return an empty string
 * when the lookup throws IllegalArgumentException, while the ports getter lets errors through.
 */
package cip.cfg;

import cip.xml.XmlDocument;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlTextField;

final public class XmlCallManagersObject
    extends XmlDocument
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		new XmlTextField(NAME, false, 0, 255, ""),
		new XmlTextField(DESC, false, 0, 255, ""),
		new XmlObjectListField(PORTS, XmlPortsObject.class, 1, 1),
		new XmlTextField(PROCESS_NODE_NAME, false, 0, 64, ""),
		new XmlTextField(IPV6_NODE_ADDR, false, 0, 64, "")
	    });
    }

    public final String getName()
    {
	try {
	    return getStringElement(NAME);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getDesc()
    {
	try {
	    return getStringElement(DESC);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final XmlPortsObject getPort()
    {
	// There is no try block here, so a failed lookup, or a cast of something that is not an
	// XmlPortsObject, reaches the caller.
	return (XmlPortsObject) getElement(PORTS);
    }

    public final String getProcessNodeName()
    {
	try {
	    return getStringElement(PROCESS_NODE_NAME);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }

    public final String getIPv6NodeAddr()
    {
	try {
	    return getStringElement(IPV6_NODE_ADDR);
	} catch (IllegalArgumentException ex) {
	}
	return "";
    }


    private final static String NAME = "name";
    private final static String DESC = "description";
    private final static String PORTS = "ports";
    private final static String PROCESS_NODE_NAME = "processNodeName";
    private final static String IPV6_NODE_ADDR = "ipv6Addr";


    public XmlCallManagersObject(final XmlNode owner)
    {
	super(owner);
    }

}

/*
 * The network section of the info pages (settings, call and line info): the phone's addresses and
 * servers, each the value of a device property.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.system.SystemManager;
import cip.xml.XmlObject;
import cip.xml.XmlSerializable;

public class NetworkInfoXml implements XmlSerializable
{
	private static final String N = "device.settings.network.";

	private static final String[][] items = {
		{"HostName", N + "hostname"}, {"IPAddress", N + "hostipaddress"}, {"SubNetMask", N + "subnetmask"},
		{"DefaultRouter", N + "defaultgateway1"}, {"DNSServer", N + "dnsserver1"}, {"TFTPServer", N + "tftpaddress1"},
		{"DHCPEnabled", N + "dhcpenabled"}, {"IPv6Address", N + "ipv6hostipaddress"}, {"VLAN", N + "opvlan"}
	};

	public void toXml(XmlOutput out)
	{
		write(out, "NetworkInfo", items);
	}

	/**
	 * Writes an element of the given tag with one child per item: {child tag, property name}; a
	 * missing property gives an empty child.
	 */
	static void write(XmlOutput out, String tag, String[][] items)
	{
		out.startTag(tag);
		for (int i = 0; i < items.length; i++)
		{
			out.startTag(items[i][0]);
			if (SystemManager.getPropertyManager().propertyExists(items[i][1]))
				out.write(XmlObject.escape(String.valueOf(SystemManager.getPropertyManager().getProperty(items[i][1]))));
			out.endTag();
		}
		out.endTag();
	}
}

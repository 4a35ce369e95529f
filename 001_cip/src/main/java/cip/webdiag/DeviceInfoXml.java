/*
 * The device section of the info pages: the phone's name, model, version and MAC address.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;

public class DeviceInfoXml implements XmlSerializable
{
	private static final String[][] items = {
		{"DeviceName", "device.settings.network.hostname"}, {"ModelNumber", "device.settings.modelnumber"},
		{"VersionID", "device.settings.versionid"}, {"MACAddress", "device.settings.network.macaddress"}
	};

	public void toXml(XmlOutput out)
	{
		NetworkInfoXml.write(out, "DeviceInfo", items);
	}
}

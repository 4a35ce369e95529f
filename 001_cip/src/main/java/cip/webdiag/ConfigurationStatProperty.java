/*
 * The network configuration statistics of the Serviceability pages: one value per index, read from
 * the device properties of the table below (an index without a property, or a missing property,
 * stays empty). ServiceabilityServlet's label array follows this order.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.props.PropertyException;
import cip.props.StringListProperty;
import cip.system.SystemManager;
import cip.xml.XmlSerializable;
import cip.xml.XmlVersionString;

public class ConfigurationStatProperty extends StringListProperty implements XmlSerializable
{
	/**
	 * Prefixes for the property names: N for network settings, C for config settings, and L for
	 * localization settings under config.
	 */
	private static final String N = "device.settings.network.", C = "device.settings.config.", L = C + "localization.";

	/** The property of each index. */
	private static final String[] names = {
		N + "domainname", N + "macaddress", N + "dhcpenabled", N + "hostname", N + "subnetmask", N + "hostipaddress",
		N + "opvlan", N + "tftpaddress1", N + "defaultgateway1", N + "defaultgateway2", N + "defaultgateway3",
		N + "defaultgateway4", N + "defaultgateway5", N + "dnsserver1", N + "dnsserver2", N + "dnsserver3",
		N + "dnsserver4", N + "dnsserver5", N + "tftpaddress2", N + "dhcpaddressreleased",
		C + "callmanager.callmanager1.name", C + "callmanager.callmanager2.name", C + "callmanager.callmanager3.name",
		C + "callmanager.callmanager4.name", C + "callmanager.callmanager5.name", C + "informationurl", C + "directoriesurl",
		C + "messagesurl", C + "servicesurl", N + "ipv6hostipaddress", N + "ipv6defaultgateway1", N + "swportstatus",
		N + "ipv6tftpaddress1", C + "idleurl", C + "idletimer", C + "proxyserverurl", C + "authenticationurl",
		N + "ipv6dnsserver1", N + "ipv6dnsserver2", N + "devicetype", L + "userlocale.name", L + "networklocale.name",
		L + "userlocale.charset", L + "userlocale.version", L + "networklocale.version", C + "vendorconfig.webaccess",
		C + "vendorconfig.webprotocol", "device.settings.versionid", "device.settings.modelnumber", N + "ipv6dhcpenabled",
		null, null, null, null, null, null
	};

	public ConfigurationStatProperty()
	{
		// One value slot per entry of names, including the six trailing null entries, so values
		// and names share each index. The array handed to the base starts with all nulls.
		super(new String[names.length]);
	}

	/** Reads every value again from its property. */
	public void loadStatistics()
	{
		for (int i = 0; i < names.length; i++)
		{
			// Each slot is reset first. A null name, a missing property or a PropertyException
			// therefore leaves "" rather than the result of an earlier read.
			values[i] = "";
			try
			{
				// The name is checked before the lookup because the last six entries of names are
				// null.
				if (names[i] != null && SystemManager.getPropertyManager().propertyExists(names[i]))
					values[i] = String.valueOf(SystemManager.getPropertyManager().getProperty(names[i]));
			}
			catch (PropertyException e)
			{
				// A failed read is only logged, at INFO and only while a trace output is loaded.
				// The loop then goes on with the next index.
				if (WebDiagLog.isLoggable(cip.logger.LogLevel.INFO))
					WebDiagLog.logger.info(getClass().getName(), "loadStatistics", names[i] + ": " + e);
			}
		}
		// The change is marked once, after every slot has been refreshed.
		setPropertyChanged();
	}

	public String[] getStatistics()
	{
		// Does not reload. Call loadStatistics first for current values.
		return getValue();
	}

	/** Writes the values as &lt;NetworkConfiguration&gt;&lt;Item0&gt;..&lt;/Item0&gt;..&lt;/NetworkConfiguration&gt;. */
	public void toXml(XmlOutput out)
	{
		// Each serialization rereads every property. The children are numbered Item0 upward in the
		// order of names.
		loadStatistics();
		out.write(new XmlVersionString().xmlToString());
		out.startTag("NetworkConfiguration");
		for (int i = 0; i < values.length; i++)
		{
			out.startTag("Item" + i);
			// No slot is null here, since loadStatistics has just set each one to a string.
			out.write(cip.xml.XmlObject.escape(values[i]));
			out.endTag();
		}
		out.endTag();
	}
}

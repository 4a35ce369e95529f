/*
 * The status section of the call and line info: registration state and the status messages.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.setg.StatusProperty;
import cip.system.SystemManager;
import cip.xml.XmlObject;
import cip.xml.XmlSerializable;

public class StatusInfoXml implements XmlSerializable
{
	private static final String[][] items = {{"FullyRegistered", "device.settings.fullyregistered"}};

	public void toXml(XmlOutput out)
	{
		NetworkInfoXml.write(out, "StatusInfo", items);
		// StatusMessages is written after StatusInfo has been closed, so it is a sibling element,
		// and only when the property exists.
		if (SystemManager.getPropertyManager().propertyExists("device.settings.status.messages"))
		{
			String[] messages = ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).getValue();
			out.startTag("StatusMessages");
			// Reading stops at the first null slot. For example, {"A", null, "B"} gives one Status
			// element, and "B" is not written.
			for (int i = 0; i < messages.length && messages[i] != null; i++)
			{
				out.startTag("Status");
				out.write(XmlObject.escape(messages[i]));
				out.endTag();
			}
			out.endTag();
		}
	}
}

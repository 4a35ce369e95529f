/*
 * The video section of the settings info: the media capabilities the media manager reports.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.mmgr.MediaCapabilitiesProperty;
import cip.system.SystemManager;
import cip.xml.XmlObject;
import cip.xml.XmlSerializable;

public class VideoInfoXml implements XmlSerializable
{
	public void toXml(XmlOutput out)
	{
		// the property holds the codec list; its text is the list's (the property has none)
		out.startTag("VideoInfo");
		out.startTag("MediaCapabilities");
		if (SystemManager.getPropertyManager().propertyExists(MediaCapabilitiesProperty.PROPERTY_NAME))
			out.write(XmlObject.escape(String.valueOf(((MediaCapabilitiesProperty) SystemManager.getPropertyManager()
				.getProperty(MediaCapabilitiesProperty.PROPERTY_NAME)).getCapabilityList())));
		out.endTag();
		out.endTag();
	}
}

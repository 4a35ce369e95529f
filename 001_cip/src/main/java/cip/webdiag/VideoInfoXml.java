/*
 * The video section of the settings info: the media capabilities the media manager reports.
 */
package cip.webdiag;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;

public class VideoInfoXml implements XmlSerializable
{
	private static final String[][] items = {{"MediaCapabilities", "device.settings.mediamanager.capabilities"}};

	public void toXml(XmlOutput out)
	{
		NetworkInfoXml.write(out, "VideoInfo", items);
	}
}

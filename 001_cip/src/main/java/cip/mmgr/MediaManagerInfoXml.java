/*
 * Delegates XML output to the model that MediaManager.getMediaManagerModel returns, fetched again
 * on each call.
 */
package cip.mmgr;

import cip.io.XmlOutput;
import cip.xml.XmlSerializable;

/**
 * Writes the media manager model as XML.
 */
public final class MediaManagerInfoXml implements XmlSerializable
{
	@Override
	public void toXml (XmlOutput writer)
	{
		MediaManager.getMediaManagerModel ().toXml (writer);
	}
}

/*
 * Delegates XML output to the model that MediaManager.getMediaManagerModel returns, fetched again
 * on each call.
 */
package cip.mmgr;

import cip.io.XmlWriter;
import cip.xml.XmlWritable;

/**
 * Writes the media manager model as XML.
 */
public final class MediaManagerInfoXml implements XmlWritable
{
	@Override
	public void toXml (XmlWriter writer)
	{
		MediaManager.getMediaManagerModel ().toXml (writer);
	}
}

/*
 * Same fields as NamedEventMessage, but the id comes before a length-prefixed text.
 */
package cip.sccp;

import java.io.IOException;

class NamedEventAltMessage extends NamedEventMessage
{
	@Override
	void readFields(DataReader dc) throws IOException
	{
		channelId = dc.readInt();
		id = dc.readId();
		text = dc.readLengthPrefixedString();
	}
}

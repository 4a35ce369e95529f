/*
 * Reads a channel id, a fixed 32-length text and an id, then sends the text as an event under that
 * id.
 */
package cip.sccp;

import java.io.IOException;

class NamedEventMessage extends BaseMessage
{
	protected int channelId;
	protected String text;
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		channelId = dc.readInt();
		text = dc.readString(32);
		id = dc.readId();
	}

	@Override
	final void execute()
	{
		getCallAgent().sendEvent(id, text);
	}
}

/*
 * Reads an extended event and forwards it to the listener, if one is set.
 */
package cip.sccp;

import java.io.IOException;

class ExtendedEventMessage extends BaseMessage
{
	protected int channelId;
	protected int packedValue;
	protected String text;
	protected int extra;

	@Override
	void readFields(DataReader dc) throws IOException
	{
		channelId = dc.readInt();
		packedValue = dc.readInt();
		text = dc.readString(40);
		extra = dc.readInt();
	}

	@Override
	final void execute()
	{
		if (getListener() != null)
		{
			// High and low 16 bits of packedValue; for example 0x00020005 gives 2 and 5, and the
			// arithmetic shift keeps the sign of the high part.
			getListener().onExtendedEvent(channelId, 
				packedValue >> 16, packedValue & 0xFFFF, text, extra);
		}
	}
}

/*
 * Reads a status report and passes it to the listener, if one is set.
 */
package cip.sccp;

import java.io.IOException;

class StatusReportMessage extends BaseMessage
{
	protected String callerId;
	protected int channelId;
	protected String dialedNumber;
	protected String label;
	protected int rateCode;
	protected int streamMode;

	@Override
	void readFields(DataReader dc) throws IOException
	{
		callerId = dc.readString(16);
		// Discarded, but read so the channel id is taken from the right position.
		dc.readInt(); // skipped
		channelId = dc.readInt();
		dialedNumber = dc.readString(40);
		label = dc.readString(40);
        rateCode = dc.readInt();
		streamMode = dc.readInt();
	}

	@Override
	final void execute()
	{
		if (getListener() != null)
		{
			// Argument order differs from read order: rate and mode come before number and label.
			getListener().onStatusReport(callerId, channelId, 
				rateCode, streamMode, dialedNumber, label);
		}
	}
}

/*
 * Reads rate and mode before a length-prefixed label and dialed number, where the base message
 * reads fixed 40-length strings first.
 */
package cip.sccp;

import java.io.IOException;

final class StatusReportAltMessage extends StatusReportMessage
{
	@Override
	void readFields(DataReader dc) throws IOException
	{
		callerId = dc.readString(16);
		dc.readInt(); // skipped
		channelId = dc.readInt();
        rateCode = dc.readInt();
		streamMode = dc.readInt();
		label = dc.readLengthPrefixedString();
		dialedNumber = dc.readLengthPrefixedString();
	}
}

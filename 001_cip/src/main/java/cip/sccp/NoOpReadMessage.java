/*
 * Consumes only the id field; executing does nothing.
 */
package cip.sccp;

import java.io.IOException;

final class NoOpReadMessage extends BaseMessage
{
	@Override
	void readFields(DataReader dc) throws IOException
	{
		id = dc.readId();
	}

	@Override
	void execute()
	{
	}
}

/*
 * Reads a result code and text and sends the text as a parameter at level 3.
 */
package cip.sccp;

import java.io.IOException;

class NamedResultMessage extends BaseMessage
{
	protected int code;
	protected String text;
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		code = dc.readInt();
		text = dc.readString(32);
	}

	@Override
	final void execute()
	{
		// Code 0 selects the overload without a code.
		if (code == 0)
		{
			getCallAgent().sendParam(text, 3);
		}
		else
		{
			getCallAgent().sendParam(text, code, 3);
		}
	}
}

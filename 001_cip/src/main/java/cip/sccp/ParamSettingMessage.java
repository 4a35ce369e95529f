/*
 * Reads a code, level and text and sends the text as a parameter at the clamped, inverted level.
 */
package cip.sccp;

import java.io.IOException;

class ParamSettingMessage extends BaseMessage
{
	protected int code;
	protected String text;
	protected int level;
	
	static int invertLevel(int level)
	{
		// Maps 1..5 onto 5..1, so 2 becomes 4 and 3 stays 3.
		return 6 - level;	
	}
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		code = dc.readInt();
		level = dc.readInt();
		text = dc.readLengthPrefixedString();
	}

	@Override
	final void execute()
	{
		// Out-of-range values become 3.
		if(level<1 || level >5)
			level = 3;	
		
		level = invertLevel(level);
		
		if (code == 0)
		{
			getCallAgent().sendParam(text, level);
		}
		else
		{
			getCallAgent().sendParam(text, code, level);
		}
	}
}

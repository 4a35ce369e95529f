/*
 * Sets the call agent volume from a level clamped to 1..5, defaulting to 3, then inverted, so 1
 * gives 5.
 */
package cip.sccp;

import java.io.IOException;

final class VolumeSettingMessage extends BaseMessage
{
	private int level;
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		level = dc.readInt();
	}

	@Override
	void execute()
	{
		if(level<1 || level >5)
			level = 3;	
		
		level = ParamSettingMessage.invertLevel(level);
		
		getCallAgent().setVolume(level);
	}
}

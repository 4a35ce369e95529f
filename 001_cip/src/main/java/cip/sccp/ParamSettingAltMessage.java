/*
 * Reads code, level and length-prefixed text in the same order as ParamSettingMessage.
 */
package cip.sccp;

import java.io.IOException;

final class ParamSettingAltMessage extends ParamSettingMessage
{
	@Override
	void readFields(DataReader dc) throws IOException
	{
		code = dc.readInt();
		level = dc.readInt();
		text = dc.readLengthPrefixedString();
	}
}

/*
 * Reads the code and a length-prefixed text instead of the fixed 32-length string.
 */
package cip.sccp;

import java.io.IOException;

class NamedResultAltMessage extends NamedResultMessage
{
	@Override
	void readFields(DataReader dc) throws IOException
	{
		code = dc.readInt();
		text = dc.readLengthPrefixedString();
	}
}

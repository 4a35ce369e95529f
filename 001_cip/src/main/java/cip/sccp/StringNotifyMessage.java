/*
 * Reads a stat name and id and sends a string notify whose value is always empty, since value is
 * never read from the message.
 */
package cip.sccp;

import java.io.IOException;

final class StringNotifyMessage extends BaseMessage
{
	private String statName;
    private String value = ""; // Set to empty string
        
    @Override
    void readFields(DataReader dc) throws IOException
    {
        statName = dc.readString(24);
        if (dc.getVersion() >= 19)
        {
            // The byte after the name is present from version 19.
            dc.skip(1);
        }
        id = dc.readId();
    }

    @Override
    void execute()
    {
        getCallAgent().sendStringNotify(id, statName, value);
    }
}

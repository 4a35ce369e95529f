/*
 * Reads one string payload, with width 16 passed to the reader, and passes it with the message id
 * to onTextValue.
 */
package cip.sccp;

import java.io.IOException;

final class StringMessage extends BaseMessage
{
    private String text;
    
    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        text = reader.readString(16);
    }
        
    @Override
    void execute() 
    {
        getListener().onTextValue(getMessageId(), text);
    }
}

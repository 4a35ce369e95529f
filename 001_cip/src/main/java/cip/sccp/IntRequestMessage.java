/*
 * Reads a single int payload and, on dispatch, passes it with the message id to onIntValue;
 * dispatch before readPayload would send 0.
 */
package cip.sccp;

import java.io.IOException;

final class IntRequestMessage extends BaseMessage
{
    private int value;
    
    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        value = reader.readInt();
    }
        
    @Override
    void execute() 
    {
        getListener().onIntValue(getMessageId(), value);
    }
}

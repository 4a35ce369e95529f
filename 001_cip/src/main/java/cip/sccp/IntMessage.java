/*
 * Reads one int payload and passes it with the message id to onAltIntValue; readPayload must run
 * before dispatch, or 0 is sent.
 */
package cip.sccp;

import java.io.IOException;

final class IntMessage extends BaseMessage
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
        getListener().onAltIntValue(getMessageId(), value);
    }
}

/*
 * Message with no payload, whose dispatch reports only its id through onBareEvent.
 */
package cip.sccp;

final class ConnectRequestMessage extends BaseMessage
{
    @Override
    void readFields(final DataReader reader)
    {
        // Nothing left to read
    }            
        
    @Override
    void execute() 
    {
        getListener().onBareEvent(getMessageId());
    }
}

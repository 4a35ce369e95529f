/*
 * Message with no payload, whose dispatch reports only its id through onBareEvent.
 */
package cip.sccp;

final class ConnectRequestMessage extends BaseMessage
{
    @Override
    void readPayload(final DataReader reader)
    {
        // Nothing left to read
    }            
        
    @Override
    void dispatch() 
    {
        getListener().onBareEvent(getId());
    }
}

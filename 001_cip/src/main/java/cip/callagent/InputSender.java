/*
 * Sending-side proxy for InputListener. Each method wraps its arguments in an INPUT_FAMILY
 * ParameterizedMessage with a fixed id and hands the message to the sink. The ids are 1 setValue,
 * 2 addEntry, 3 removeEntry, 4 addItem, 5 removeItem and 6 sendChar, and they must match
 * InputSink's switch.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Input proxy.
 */
public final class InputSender extends SinkEndpoint implements InputListener
{
    public InputSender( MessageSink sink )
    {
        super( sink );
    }
    
    @Override
    public void addItem( AgentEventSender ui )
    {
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)4, ui));
    }
    
    @Override
    public void removeItem( AgentEventSender ui )
    {
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)5, ui));
    }
    
    @Override
    public void setValue( AppEvent parameter, int n )
    {
        // n is boxed to an Integer because message parameters are objects; InputSink unboxes it
        // with intValue().
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)1,
			    parameter, new Integer( n ) ));
    }
    
    @Override
    public void addEntry( KeyEvent ke )
    {
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)2, ke));
    }
    
    @Override
    public void removeEntry( KeyEvent ke )
    {
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)3, ke));
    }
    
    @Override
    public void sendChar( char c )
    {
        // Sent as a String of length one, which InputSink reads back with charAt(0).
        getSink().sinkMessage(new ParameterizedMessage( INPUT_FAMILY, this, (short)6, String.valueOf( c )));
    }
}

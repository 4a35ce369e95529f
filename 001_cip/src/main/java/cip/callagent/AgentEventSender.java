/*
 * Turns each ViewListener call into a ParameterizedMessage and passes it to the MessageSink held
 * by the SinkEndpoint base, so a view update becomes a message that a receiver dispatches later.
 * Every message carries the inherited VIEW_FAMILY, this sender as its source, a short ID from 1 to
 * 9 that names the method, then the View and any value.
 */
package cip.callagent;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class AgentEventSender extends SinkEndpoint implements ViewListener
{
    public AgentEventSender( MessageSink sink)
        { super( sink);}
    
    @Override
    public void setTitle( ViewHandle source, String title)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 1, source, title));}
                
    @Override
    public void setItems( ViewHandle source, cip.app.AppEvent[] items)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 2, source, items));}
                
    @Override
    public void show( ViewHandle source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 3, source));}
                
    @Override
    public void hide( ViewHandle source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 4, source));}
                
    @Override
    public void refresh( ViewHandle source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 5, source));}
                
    @Override
    public void setKey( ViewHandle source, char value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 6, source, String.valueOf( value)));}
                
    @Override
    public void setSlot( ViewHandle source, cip.app.AppEvent value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 7, source, value.getValue()));}
                
    @Override
    public void setEnabled( ViewHandle source, boolean value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 8, source, new Boolean( value)));}
                
    @Override
    public void setLabel( ViewHandle source, String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( VIEW_FAMILY, AgentEventSender.this, (short) 9, source, String.valueOf( value)));}
                
}

/*
 * Proxy for ItemListener that packs each call into an ITEM_FAMILY message with a fixed id and
 * passes it to the sink. ItemSink reverses the packing.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Item proxy.
 */
public final class ItemSender extends SinkEndpoint implements ItemListener
{
    public ItemSender( MessageSink sink )
    {
        super( sink );
    }
    
    @Override
    public void addEvent ( CallSender cs )
    {
        // Only an object whose runtime class is exactly CallSender is accepted. A null cs throws
        // NullPointerException at getClass() before anything is sent.
        if(cs.getClass() != CallSender.class)
        {
            throw new IllegalArgumentException();
        }
        getSink().sinkMessage(new ParameterizedMessage( ITEM_FAMILY, this, (short)1, cs));
    }

    @Override
    public void removeEvent( CallSender cs )
    {
    	getSink().sinkMessage(new ParameterizedMessage( ITEM_FAMILY, this, (short)2, cs));
    }
    
    @Override
    public void setValue( AppEvent parameter, int n )
    {
    	getSink().sinkMessage(new ParameterizedMessage( ITEM_FAMILY, this, (short)3, 
			    parameter, new Integer( n ) ));
    }
}

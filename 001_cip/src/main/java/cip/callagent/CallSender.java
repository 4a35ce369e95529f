/*
 * Proxy for CallListener that turns each call into a CALL_FAMILY ParameterizedMessage, with a
 * fixed short id and the arguments as parameters, and hands it to the sink given at construction.
 * Primitive arguments are boxed as Integer or Boolean, and CallSink unboxes them. Parameter names
 * here differ from the interface's, but only position counts, because CallSink reads parameters
 * back by index.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Call proxy.
 */
public final class CallSender extends SinkEndpoint implements CallListener
{
	public CallSender(MessageSink sink)
	{
		super(sink);
	}

    @Override
    public void start()
    {
        // start and stop carry no parameters, only the id.
        getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)1));
    }

    @Override
    public void stop()
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)2));
    }

    @Override
    public void connect( int mode, CallItem sender, AppEvent index,
	        CallStatusListener status )
    {
	    // The CallItem is sent as sender.createCopy() rather than the caller's object; a null
	    // sender throws NullPointerException before any message is sent.
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)3,
		    new Integer( mode ), sender.createCopy(), index, status));
    }

    @Override
    public void addDevice( CallItem sender )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)4, sender));
    }

    @Override
    public void removeDevice( CallItem sender )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)5, sender));
    }

    @Override
    public void addLine( int index, SpeedObject object )
    {
	    // The index goes first as an Integer, then the object, matching CallSink's case 6.
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)6,
			new Integer( index ), object));
    }

    @Override
    public void addTrunk( SpeedObject object )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)7, object));
    }

    @Override
    public void removeTrunk( SpeedObject object )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)8, object));
    }

    @Override
    public void setSlot( int channel, AppEvent number )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)9,
			new Integer( channel ), number));
    }

    @Override
    public void addSlot( AppEvent number )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)10, number));
    }

    @Override
    public void removeSlot( AppEvent number )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)11, number));
    }

    @Override
    public void addSlots( AppEvent[] numbers )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)12, numbers));
    }

    @Override
    public void sendText( String digits )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)13, digits));
    }

    @Override
    public void sendRange( String name, int base, int expander )
    {
	    // Uses id 16 rather than the next free number, because sendNumber is 14, setMode 15,
	    // setEnabled 17 and sendRecord 18, and CallSink switches on these exact values.
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)16,
			name, new Integer( base ), new Integer( expander ) ));
    }

    @Override
    public void sendRecord( String name, int device, int id, int code )
    {
	    // Example: sendRecord("a", 1, 2, 3) sends parameters "a", 1, 2, 3 under id 18, and
	    // CallSink calls sendRecord("a", 1, 2, 3) on its target.
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)18,
			name, new Integer( device ), new Integer( id ), new Integer( code )));
    }

    @Override
    public void sendNumber( String digits, int device )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)14,
			digits, new Integer( device ) ));
    }

    @Override
    public void setMode( int mode )
    {
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)15, new Integer( mode )));
    }

    @Override
    public void setEnabled( boolean enabled )
    {
	    // enabled travels as a Boolean and is unboxed again in CallSink's case 17.
	    getSink().sinkMessage(new ParameterizedMessage( CALL_FAMILY, this, (short)17, new Boolean( enabled ) ));
    }
}

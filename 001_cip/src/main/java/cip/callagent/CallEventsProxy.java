/*
 * Sending half of CallEvents: each call becomes a ParameterizedMessage of family 262, with this
 * proxy as source and an ID from 1 to 9, handed to the sink from the SinkEndpoint base. Primitives
 * are boxed because params are objects.
 */
package cip.callagent;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class CallEventsProxy extends SinkEndpoint implements CallEvents
{
    public CallEventsProxy( MessageSink sink)
        { super( sink);}
    
    @Override
    public void reportWithDetail( ViewHandle source, InputListener response)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 1, source, response));}
                
    @Override
    public void reportEvent( ViewHandle value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 2, value));}
                
    @Override
    public void reportStatus( ViewHandle value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 3, value));}
                
    @Override
    public void reportError( ViewHandle value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 4, value));}
                
    /**
     * Example: reportTimed(true, 3, 500L) sends ID 5 with Boolean true, Integer 3 and Long 500,
     * which CallEventsSink unboxes in the same order.
     */
    @Override
    public void reportTimed( boolean source, int slot, long delay)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 5, new Boolean( source),
                new Integer( slot), new Long( delay)));}
                
    @Override
    public void reset()
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 6));}
                
    /**
     * Param1 is a constant Boolean false; the int and long go in params 2 and 3, the only ones
     * CallEventsSink reads for ID 7.
     */
    @Override
    public void reportCount( int source, long count)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 7,
                new Boolean( false), new Integer( source), new Long( count)));}
                
    @Override
    public void reportValues( cip.callagent.IntegerArray values, boolean changed)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 8, values,
                new Boolean( changed)));}
                
    /**
     * Sends the event itself as param1, which CallEventsSink casts back to the event type.
     */
    @Override
    public void setValue( cip.app.AppEvent source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallEventsProxy.this, (short) 9, source));}
                
}

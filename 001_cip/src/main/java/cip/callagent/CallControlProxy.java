/*
 * Sending half of CallControl: each method builds a ParameterizedMessage with the CallControl
 * family, this proxy as source, a fixed short ID and the arguments in declaration order, then
 * hands it to the sink from the SinkEndpoint base. Nothing is returned or awaited, so whether and
 * when the call takes effect depends on the sink. The IDs must match the cases in CallControlSink;
 * changing one side without the other routes the call to the wrong method or casts a param to the
 * wrong type.
 */
package cip.callagent;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class CallControlProxy extends SinkEndpoint implements CallControl
{
    public CallControlProxy( MessageSink sink)
        { super( sink);}
    
    @Override
    public void bindResultHandler( CallResultProxy source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 1, source));}
                
    @Override
    public void unbindResultHandler( CallResultProxy source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 2, source));}
                
    @Override
    public void disconnect( java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 3, value));}
                
    @Override
    public void setMode( java.lang.String source, CallMode value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 4, source, value));}
                
    @Override
    public void setAddress( java.lang.String source, java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 5, source, value));}
                
    /**
     * Uses ID 7, not 6; the int index is boxed into an Integer because params are objects.
     */
    @Override
    public void setLabel( int index, java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 7, new Integer( index), value));}
                
    /**
     * Uses ID 6, with three params: trigger, address and mode.
     */
    @Override
    public void setAddressMode( java.lang.String source, java.lang.String value, CallMode source3)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 6, source, value, source3));}
                
    /**
     * Both bounds are boxed; the sink unboxes param3 and param4 in that order, so the minimum must
     * stay first.
     */
    @Override
    public void setRange( java.lang.String source, java.lang.String value, int min1, int max1)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 8, source, value,
                new Integer( min1), new Integer( max1)));}
                
    /**
     * Param order is trigger, address, the boxed int, then the string and the push request as
     * params 4 and 5.
     */
    @Override
    public void setRouting( java.lang.String source, java.lang.String value, int source3, java.lang.String prompt,
            cip.push.PushRequest url)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 9, source, value,
                new Integer( source3), prompt, url));}
                
    @Override
    public void cancel( java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 10, value));}
                
    @Override
    public void clearMode( java.lang.String source, CallMode value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 11, source, value));}
                
    @Override
    public void clearAddress( java.lang.String source, java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 12, source, value));}
                
    /**
     * Uses ID 14 while clearAddressMode uses 13, mirroring the swap between setLabel and
     * setAddressMode.
     */
    @Override
    public void clearLabel( int index, java.lang.String value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 14,
                new Integer( index), value));}
                
    @Override
    public void clearAddressMode( java.lang.String source, java.lang.String value, CallMode source3)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallControlProxy.this, (short) 13, source, value,
                source3));}
                
}

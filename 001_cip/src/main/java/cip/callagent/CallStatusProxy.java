/*
 * Encodes CallStatusListener calls as messages of family 261 with IDs 1 to 3, with this proxy as
 * the source, and pushes them to the wrapped sink.
 */
package cip.callagent;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class CallStatusProxy extends SinkEndpoint implements CallStatusListener
{
    public CallStatusProxy( MessageSink sink)
        { super( sink);}
    
    @Override
    public void bindCallEvents( CallEventsProxy source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallStatusProxy.this, (short) 1, source));}
                
    @Override
    public void unbindCallEvents( CallEventsProxy source)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallStatusProxy.this, (short) 2, source));}
                
    /**
     * The int is boxed to an Integer as param2, which CallStatusSink unboxes from the same
     * position.
     */
    @Override
    public void setValue( cip.app.AppEvent source, int value)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallStatusProxy.this, (short) 3, source,
                new Integer( value)));}
                
    @Override
    public void onCallStatus( CallStatusCode status, LineInfo line, CallType type, String target)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallStatusProxy.this, (short) 4, status,
                line, type, target));}

}

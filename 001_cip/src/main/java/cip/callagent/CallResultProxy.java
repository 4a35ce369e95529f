/*
 * Sends handleResult as message ID 1 of the CallResultHandler family, with result, cause, detail
 * and location as params 1 to 4, the order in which CallResultSink reads them.
 */
package cip.callagent;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class CallResultProxy extends SinkEndpoint implements CallResultHandler
{
    public CallResultProxy( MessageSink sink)
        { super( sink);}
    
    @Override
    public void handleResult( CtiResult source, CallCause cause, CallDetail detail, java.lang.String location)
        { getSink().sinkMessage( new cip.system.ParameterizedMessage( FAMILY, CallResultProxy.this, (short) 1, source, cause, detail,
                location));}
                
}

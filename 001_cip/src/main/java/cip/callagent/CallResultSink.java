/*
 * Receives messages of the CallResultHandler family and calls handleResult on the wrapped handler,
 * with the four params cast back to their types.
 */
package cip.callagent;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class CallResultSink implements MessageSink
{
    private final CallResultHandler handler;
    
    
    public CallResultSink( CallResultHandler handler)
        { this.handler = handler;}
    
    @Override
    public void sinkMessage( Message message)
        { dispatch( handler, message);}
    
    
    /**
     * Other families and any ID other than 1 are ignored; a message of this family that is not a
     * ParameterizedMessage throws ClassCastException at the cast.
     */
    private static void dispatch( CallResultHandler handler, Message message)
        {
        if ( message.getFamily().getId() == CallResultHandler.FAMILY.getId())
            {
            ParameterizedMessage paraMessage = (ParameterizedMessage) message;
            
            switch ( message.getID())
                {
                case ((short) 1): handler.handleResult( (CtiResult) paraMessage.getParam1(), (CallCause) paraMessage.getParam2(),
                        (CallDetail) paraMessage.getParam3(), (java.lang.String) paraMessage.getParam4());
                    break;
                }
            }
        }
}

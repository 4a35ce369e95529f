/*
 * Decodes CallStatusListener messages onto the wrapped handler: IDs 1 and 2 bind and unbind a
 * CallEventsProxy, and ID 3 sets an int value for an event.
 */
package cip.callagent;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class CallStatusSink implements MessageSink
{
    private final CallStatusListener handler;
    
    
    public CallStatusSink( CallStatusListener handler)
        { this.handler = handler;}
    
    @Override
    public void sinkMessage( Message message)
        { dispatch( handler, message);}
    
    
    /**
     * Other families and unknown IDs are ignored; the message must be a ParameterizedMessage or
     * the cast throws.
     */
    private static void dispatch( CallStatusListener handler, Message message)
        {
        if ( message.getFamily().getId() == CallStatusListener.FAMILY.getId())
            {
            ParameterizedMessage paraMessage = (ParameterizedMessage) message;
            
            switch ( message.getID())
                {
                case ((short) 1): handler.bindCallEvents( (CallEventsProxy) paraMessage.getParam1());
                    break;
                case ((short) 2): handler.unbindCallEvents( (CallEventsProxy) paraMessage.getParam1());
                    break;
                // The int travels as an Integer; a null param2 throws NullPointerException on
                // unboxing.
                case ((short) 3): handler.setValue( (cip.app.AppEvent) paraMessage.getParam1(),
                        ((Integer) paraMessage.getParam2()).intValue());
                    break;
                case ((short) 4): handler.onCallStatus( (CallStatusCode) paraMessage.getParam1(),
                        (LineInfo) paraMessage.getParam2(), (CallType) paraMessage.getParam3(),
                        (String) paraMessage.getParam4());
                    break;
                }
            }
        }
}

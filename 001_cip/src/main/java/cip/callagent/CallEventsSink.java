/*
 * Decodes CallEvents messages of family 262 onto the wrapped handler, casting each param back to
 * the type the proxy packed.
 */
package cip.callagent;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class CallEventsSink implements MessageSink
{
    private final CallEvents handler;
    
    
    public CallEventsSink( CallEvents handler)
        { this.handler = handler;}
    
    @Override
    public void sinkMessage( Message message)
        { dispatch( handler, message);}
    
    
    /**
     * Messages of other families and unknown IDs are ignored; a message of this family that is not
     * a ParameterizedMessage throws ClassCastException.
     */
    private static void dispatch( CallEvents handler, Message message)
        {
        if ( message.getFamily().getId() == CallEvents.FAMILY.getId())
            {
            ParameterizedMessage paraMessage = (ParameterizedMessage) message;
            
            switch ( message.getID())
                {
                case ((short) 1): handler.reportWithDetail( (ViewHandle) paraMessage.getParam1(),
                        (InputListener) paraMessage.getParam2());
                    break;
                case ((short) 2): handler.reportEvent( (ViewHandle) paraMessage.getParam1());
                    break;
                case ((short) 3): handler.reportStatus( (ViewHandle) paraMessage.getParam1());
                    break;
                case ((short) 4): handler.reportError( (ViewHandle) paraMessage.getParam1());
                    break;
                // Params arrive as Boolean, Integer and Long in that order and are unboxed; a null
                // in any of them throws NullPointerException.
                case ((short) 5): handler.reportTimed( ((Boolean) paraMessage.getParam1()).booleanValue(),
                        ((Integer) paraMessage.getParam2()).intValue(), ((Long) paraMessage.getParam3()).longValue());
                    break;
                case ((short) 6): handler.reset();
                    break;
                // Reads only params 2 and 3; CallEventsProxy puts a Boolean in param1 and the int
                // and long after it, so both sides must keep this offset.
                case ((short) 7): handler.reportCount( ((Integer) paraMessage.getParam2()).intValue(),
                        ((Long) paraMessage.getParam3()).longValue());
                    break;
                // ID 8 comes after 7 here although reportValues is declared earlier; the order of
                // the cases does not matter, only the ID.
                case ((short) 8): handler.reportValues( (IntegerArray) paraMessage.getParam1(),
                        ((Boolean) paraMessage.getParam2()).booleanValue());
                    break;
                case ((short) 9): handler.setValue( (cip.app.AppEvent) paraMessage.getParam1());
                    break;
                }
            }
        }
}

/*
 * Turns item-family messages back into calls on the wrapped ItemListener. It uses the ids
 * ItemSender assigns: 1 addEvent, 2 removeEvent and 3 setValue.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Item sink.
 */
public final class ItemSink implements MessageSink
{
    private final ItemListener target;
    
    public ItemSink( ItemListener listener )
    {
        target = listener;
    }
    
    @Override
    public void sinkMessage( Message message )
    {
        dispatch( target, message);
    }

    private static void dispatch(ItemListener target, Message message)
    {
        // Messages of other families are ignored.
        if( message.getFamily().getId()== ItemListener.ITEM_FAMILY.getId())
        {
            final ParameterizedMessage pm = (ParameterizedMessage) message;
            switch( message.getID())
            {
                case 1:
                {
                    // The parameter is cast to CallSender, the only runtime class
                    // ItemSender.addEvent lets through.
                    target.addEvent( (CallSender)pm.getParam1() );
                    break;
                }
                case 2:
                {
                    target.removeEvent( (CallSender)pm.getParam1() );
                    break;
                }
                case 3:
                {
                    // The int is unboxed from the Integer in the second parameter.
                    target.setValue( (AppEvent)pm.getParam1(),
                        ( (Integer)pm.getParam2() ).intValue() );
                    break;
                }
                // Unrecognised ids fall through here without effect.
                default:
                {
                    break;
                }
            }
        }
    }
}

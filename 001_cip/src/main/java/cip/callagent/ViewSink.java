/*
 * Decodes view-family messages into calls on the wrapped ViewListener, with the ViewHandle always
 * as the first parameter. The ids are 1 setTitle, 2 setItems, 3 show, 4 hide, 5 refresh, 6 setKey,
 * 7 setSlot, 8 setEnabled and 9 setLabel. refresh is 5 even though the interface lists setKey and
 * setLabel before it. Messages of other families and unknown ids are ignored.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * View sink.
 */
public final class ViewSink implements MessageSink
{
    private final ViewListener target;

    public ViewSink( ViewListener listener )
    {
        target = listener;
    }

    @Override
    public void sinkMessage( Message message )
    {
        dispatch( target, message);
    }

    private static void dispatch(ViewListener target, Message message)
    {
        if( message.getFamily().getId()== ViewListener.VIEW_FAMILY.getId())
        {
            // The message must be a ParameterizedMessage; any other message type with this family
            // id throws ClassCastException here.
            final ParameterizedMessage pm = (ParameterizedMessage) message;
            switch( message.getID())
            {
                case 1:
                {
                        target.setTitle( (ViewHandle)pm.getParam1(), (String)pm.getParam2());
                    break;
                }
                case 2:
                {
                        target.setItems( (ViewHandle)pm.getParam1(),
                                             (AppEvent[])pm.getParam2());
                    break;
                }
                case 3:
                {
                        target.show( (ViewHandle)pm.getParam1());
                    break;
                }
                case 4:
                {
                        target.hide( (ViewHandle)pm.getParam1());
                    break;
                }
                case 5:
                {
                        target.refresh( (ViewHandle)pm.getParam1());
                    break;
                }
                case 6:
                {
                        // The key arrives as a String and only its first character is used, so
                        // "ab" gives 'a' and an empty String throws
                        // StringIndexOutOfBoundsException.
                        target.setKey( (ViewHandle)pm.getParam1(), ( (String)pm.getParam2()).charAt( 0 ));
                    break;
                }
                case 7:
                {
                        target.setSlot( (ViewHandle)pm.getParam1(),
                                        (AppEvent)pm.getParam2());
                    break;
                }
                case 8:
                {
                        // The flag arrives as a Boolean in the second parameter.
                        target.setEnabled( (ViewHandle)pm.getParam1(),
                                    ( (Boolean)pm.getParam2()).booleanValue());
                    break;
                }
                case 9:
                {
                        target.setLabel( (ViewHandle)pm.getParam1(),
                                             (String)pm.getParam2());
                    break;
                }
                // Ids outside 1 to 9 land here and are ignored.
                default:
                {
                    break;
                }
            }
        }
    }
}

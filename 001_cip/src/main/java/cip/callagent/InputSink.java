/*
 * Receives messages and, for the input family only, turns the message id and parameters back into
 * a call on the wrapped InputListener. It is the receiving half of InputSender, so their ids must
 * stay in step.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Input sink.
 */
public final class InputSink implements MessageSink
{
    private final InputListener target;
    
    public InputSink( InputListener listener )
    {
        target = listener;
    }
    
    @Override
    public void sinkMessage( Message message )
    {
        dispatch( target, message);
    }

    private static void dispatch(InputListener target, Message message)
    {
        // Messages of any other family are ignored without error.
        if( message.getFamily().getId()== InputListener.INPUT_FAMILY.getId())
        {
            // The cast holds for every message InputSender builds; any other Message type carrying
            // this family id would throw ClassCastException here.
            final ParameterizedMessage pm = (ParameterizedMessage) message;
            switch( message.getID())
            {
                case 1:
                {
                    // The int arrives boxed as an Integer in the second parameter, as
                    // InputSender.setValue packs it.
                    target.setValue( (AppEvent)pm.getParam1(),
                        ( (Integer)pm.getParam2() ).intValue() );
                    break;
                }
                case 2:
                {
                    target.addEntry( (KeyEvent)pm.getParam1() );
                    break;
                }
                case 3:
                {
                    target.removeEntry( (KeyEvent)pm.getParam1() );
                    break;
                }
                case 4:
                {
                    target.addItem( (AgentEventSender)pm.getParam1() );
                    break;
                }
                case 5:
                {
                    target.removeItem( (AgentEventSender)pm.getParam1() );
                    break;
                }
                case 6:
                {
                    // The char arrives as a one-character String; for example sendChar('#') sends
                    // "#", and charAt(0) gives back '#'.
                    target.sendChar( ( (String)pm.getParam1() ).charAt( 0 ) );
                    break;
                }
                // Unknown ids are ignored.
                default:
                {
                    break;
                }
            }
        }
    }
}

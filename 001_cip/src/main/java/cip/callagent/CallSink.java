/*
 * Unpacks call-family messages and calls the matching CallListener method on the wrapped target,
 * using the ids CallSender writes. Ids 1 to 13 cover start, stop, connect, devices, line, trunks,
 * slots and sendText in interface order. Then come 14 sendNumber, 15 setMode, 16 sendRange, 17
 * setEnabled and 18 sendRecord. Each case casts its parameters to the types CallSender put in, so
 * the two classes must change together.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Call sink.
 */
public final class CallSink implements MessageSink
{
	private final CallListener target;
	
	public CallSink( CallListener listener )
	{
	target = listener;
	}

        @Override
        public void sinkMessage( Message message )
        {
                dispatch( target, message);
        }
	
        private static void dispatch(CallListener target, Message message)
        {
                // Messages from other families are ignored.
                if( message.getFamily().getId()== CallListener.CALL_FAMILY.getId())
                {
                        final ParameterizedMessage pm = (ParameterizedMessage) message;
			switch( message.getID())
			{
			        case 1:
				{
				        target.start();
					break;
				}
				case 2:
				{
				        target.stop();
					break;
				}
				case 3:
				{
				        // The parameter order is policy, item, entry, status listener; the
				        // CallItem is the object CallSender got from createCopy, not the caller's
				        // own.
				        target.connect( ( (Integer)pm.getParam1()).intValue(),
					    (CallItem)pm.getParam2(), (AppEvent)pm.getParam3(),
					    (CallStatusListener)pm.getParam4());
					break;
				}
				case 4:
				{
				        target.addDevice( (CallItem)pm.getParam1());
					break;
				}
				case 5:
				{
				        target.removeDevice( (CallItem)pm.getParam1());
					break;
				}
				case 6:
				{
				        target.addLine( ( (Integer)pm.getParam1()).intValue(),
					    (SpeedObject)pm.getParam2());
					break;
				}
				case 7:
				{
				        target.addTrunk( (SpeedObject)pm.getParam1());
					break;
				}
				case 8:
				{
				        target.removeTrunk( (SpeedObject)pm.getParam1());
					break;
				}
				case 9:
				{
				        target.setSlot( ( (Integer)pm.getParam1()).intValue(),
					    (AppEvent)pm.getParam2());
					break;
				}
				case 10:
				{
				        target.addSlot( (AppEvent)pm.getParam1());
					break;
				}
				case 11:
				{
				        target.removeSlot( (AppEvent)pm.getParam1());
					break;
				}
				case 12:
				{
				        target.addSlots( (AppEvent[])pm.getParam1());
					break;
				}
				case 13:
				{
				        target.sendText( (String)pm.getParam1());
					break;
				}
				case 14:
				{
				        target.sendNumber( (String)pm.getParam1(),
					    ( (Integer)pm.getParam2()).intValue());
					break;
				}
				case 15:
				{
				        target.setMode( ( (Integer)pm.getParam1()).intValue());
					break;
				}
				case 16:
				{
				        target.sendRange( (String)pm.getParam1(),
					    ( (Integer)pm.getParam2()).intValue(),
					    ( (Integer)pm.getParam3()).intValue());
					break;
				}
				case 17:
				{
				        // The boolean travels as a Boolean object and is unboxed here.
				        target.setEnabled( ( (Boolean)pm.getParam1()).
					    booleanValue());
					break;
				}
				case 18:
				{
				        // Four parameters: the String, then three Integers in the order sendRecord
				        // received them.
				        target.sendRecord( (String)pm.getParam1(),
					    ( (Integer)pm.getParam2()).intValue(),
					    ( (Integer)pm.getParam3()).intValue(),
					    ( (Integer)pm.getParam4()).intValue());
					break;
				}
				// Ids outside 1 to 18 are ignored.
				default:
				{
					break;
				}
			}
                }
        }
}

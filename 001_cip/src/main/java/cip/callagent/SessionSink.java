/*
 * Unpacks session-family messages into calls on the wrapped SessionListener, undoing the packing
 * SessionSender does. The ids do not follow the interface order: addHandler is 12, removePair 17
 * and removeName 20, so read the switch against SessionSender, not SessionListener. Messages of
 * another family, and ids outside 1 to 20, are ignored.
 */
package cip.callagent;

import cip.app.AppDescriptor;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Session sink.
 */
public final class SessionSink implements MessageSink
{
    private final SessionListener target;
    
    public SessionSink( SessionListener listener )
    {
        target = listener;
    }
    
    @Override
    public void sinkMessage(Message message)
    {
        dispatch(target, message);
    }
    
    private static void dispatch(SessionListener target, Message message)
    {
        // The family is compared by id, so any family object that reports the same id as
        // SESSION_FAMILY is accepted.
        if( message.getFamily().getId()== SessionListener.SESSION_FAMILY.getId())
        {
            // This cast and the parameter casts below assume SessionSender built the message;
            // other contents throw ClassCastException.
            final ParameterizedMessage pm = (ParameterizedMessage) message;
            // Case labels appear out of numeric order; a Java switch matches by value, so their
            // position has no effect.
            switch( message.getID())
            {
            case 12:
                {
                    target.addHandler( (SessionHandler)pm.getParam1());
                    break;
                }
            case 13:
                {
                    target.removeHandler( (SessionHandler)pm.getParam1());
                    break;
                }
            case 1:
                {
                    // Four parameters, in order: line, context, privacy mode, options.
                    target.openSession( (LineIdentity)pm.getParam1(),
                                        (SessionContext)pm.getParam2(),
                                        (PrivacyMode)pm.getParam3(),
                                        (SessionOptions)pm.getParam4());
                    break;
                }
            case 2:
                {
                    // Nine parameters: line, config, five Settings in the order busy, host, idler,
                    // group, queue, then limits and owner. Swapping two Settings would not fail a
                    // cast, so the order must match SessionSender exactly.
                    target.configureSession(  (LineIdentity)pm.getParam1(),
                                              (SessionConfig)pm.getParam2(),
                                              (Setting)pm.getParam3(),
                                              (Setting)pm.getParam4(),
                                              (Setting)pm.getParam5(),
                                              (Setting)pm.getParam6(),
                                              (Setting)pm.getParam7(),
                                              (Limits)pm.getParam8(),
                                              (Owner)pm.getParam9());
                    break;
                }
            case 18:
                {
                    // The priority arrives boxed as an Integer in the second parameter.
                    target.setSessionPriority( (LineIdentity)pm.getParam1(),
                                               ( (Integer)pm.getParam2()).intValue());
                    break;
                }
            case 3:
                {
                    // Adding and removing a pair share the layout line, device id, user id, but
                    // use ids 3 and 17.
                    target.addPair( (LineIdentity)pm.getParam1(),
                                    (String)pm.getParam2(),
                                    (String)pm.getParam3());
                    break;
                }
            case 17:
                {
                    target.removePair( (LineIdentity)pm.getParam1(),
                                       (String)pm.getParam2(),
                                       (String)pm.getParam3());
                    break;
                }
            case 4:
                {
                    target.addName( (LineIdentity)pm.getParam1(),
                                    (String)pm.getParam2());
                    break;
                }
            case 5:
                {
                    // The descriptor array is cast as a whole; addAllMembers, id 14, carries the
                    // array alone, with no line.
                    target.addMembers( (LineIdentity)pm.getParam1(),(AppDescriptor[])pm.getParam2());
                    break;
                }
            case 14:
                {
                    target.addAllMembers( (AppDescriptor[])pm.getParam1());
                    break;
                }
            case 6:
                {
                    target.reset( (LineIdentity)pm.getParam1());
                    break;
                }
            case 16:
                {
                    // The separator arrives as a one-character String; setSeparator(line, ',')
                    // sends ",", and charAt(0) gives back ','.
                    target.setSeparator( (LineIdentity)pm.getParam1(),
                                         ( (String)pm.getParam2()).charAt( 0 ));
                    break;
                }
            case 20:
                {
                    target.removeName( (LineIdentity)pm.getParam1(),
                                       (String)pm.getParam2());
                    break;
                }
            case 7:
                {
                    // Number, range and record take no LineIdentity: the first parameter is the
                    // String, and the ints follow as Integers.
                    target.sendNumber( (String)pm.getParam1(),
                                       ( (Integer)pm.getParam2()).intValue());
                    break;
                }
            case 8:
                {
                    target.sendRange( (String)pm.getParam1(),
                                      ( (Integer)pm.getParam2()).intValue(),
                                      ( (Integer)pm.getParam3()).intValue());
                    break;
                }
            case 15:
                {
                    target.sendRecord( (String)pm.getParam1(),
                                       ( (Integer)pm.getParam2()).intValue(),
                                       ( (Integer)pm.getParam3()).intValue(),
                                       ( (Integer)pm.getParam4()).intValue());
                    break;
                }
            case 9:
                {
                    target.setMode( ( (Integer)pm.getParam1()).intValue());
                    break;
                }
            case 10:
                {
                    // The flag is unboxed from the Boolean that SessionSender made.
                    target.setActive( (LineIdentity)pm.getParam1(),
                                      ( (Boolean)pm.getParam2()).booleanValue());
                    break;
                }
            case 11:
                {
                    target.setOwner( (LineIdentity)pm.getParam1(),(Owner)pm.getParam2());
                    break;
                }
            case 19:
                {
                    // Id 19 carries the line and then the index as an Integer.
                    target.removeIndex( (LineIdentity)pm.getParam1(),
                                        ( ( Integer)pm.getParam2()).intValue());
                    break;
                }
            // Unknown ids do nothing.
            default:
                    break;
            }
        }
    }
}

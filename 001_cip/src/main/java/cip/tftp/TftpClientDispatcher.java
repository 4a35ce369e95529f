/*
 * Turns TftpClient-family ParameterizedMessages back into TftpClient calls on the wrapped
 * listener, the reverse of what TftpHandler does. Each ID selects one overload and fixes which
 * parameter slot holds which type. A message of another family is ignored, and an unknown ID does
 * nothing. Only ID 14 hands a value back, by storing it in the TftpRequestEvent the sender waits
 * on.
 */
package cip.tftp;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class TftpClientDispatcher implements MessageSink {
    private final TftpClient listener;

    public TftpClientDispatcher(TftpClient listener) {
        this.listener = listener;
    }
    @Override
    public void sinkMessage(Message message) {
        dispatch(this.listener, message);
    }
    public static void dispatch(TftpClient listener, Message message) {
        // The match is on the family id value, not on object identity.
        if (message.getFamily().getId()==TftpClient.family.getId())    {
            // Every message of this family must be a ParameterizedMessage, and one with ID 14 must
            // be a TftpRequestEvent.
            ParameterizedMessage pm = (ParameterizedMessage)message;
            switch(pm.getID())  {
            case 1:
                // Slots follow TftpHandler's argument order: ID 1 is source, destination and
                // listener in slots 1 to 3.
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (TftpListener)pm.getParam3());
                break;
            case 2:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (TftpListener)pm.getParam4());
                break;
            case 3:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (String)pm.getParam4(), (TftpListener)pm.getParam5());
                break;
            case 4:
                // Case 4 reads only three slots; the Boolean that TftpHandler puts in slot 4 is
                // not used.
                listener.cancelFile((String)pm.getParam1(), (String)pm.getParam2(), (TftpListener)pm.getParam3());
                break;
            case 5:
                // Boolean slots are unboxed with booleanValue; a slot holding another type throws
                // ClassCastException here.
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (TftpListener)pm.getParam3(), ((Boolean)pm.getParam4()).booleanValue());
                break;
            case 6:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (TftpListener)pm.getParam4(), ((Boolean)pm.getParam5()).booleanValue());
                break;
            case 7:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (String)pm.getParam4(), (TftpListener)pm.getParam5(),((Boolean) pm.getParam6()).booleanValue());
                break;
            case 8:
                // ID 8 has two Booleans in a row, binary in slot 4 and verbose in slot 5, then
                // options in slot 6.
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (TftpListener)pm.getParam3(), ((Boolean)pm.getParam4()).booleanValue(), ((Boolean)pm.getParam5()).booleanValue(), (String)pm.getParam6());
                break;
            case 9:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (TftpListener)pm.getParam4(), ((Boolean)pm.getParam5()).booleanValue(), ((Boolean)pm.getParam6()).booleanValue(), (String)pm.getParam7());
                break;
            case 10:
                // ID 10 reads slot 8, which TftpHandler fills with setParam rather than through
                // the constructor.
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (String)pm.getParam4(), (TftpListener)pm.getParam5(),((Boolean) pm.getParam6()).booleanValue(), ((Boolean)pm.getParam7()).booleanValue(), (String)pm.getParam8());
                break;
            case 11:
                // For IDs 11 to 13 the last slot is an Integer holding the retry count.
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (TftpListener)pm.getParam3(), ((Boolean)pm.getParam4()).booleanValue(), ((Integer)pm.getParam5()).intValue());
                break;
            case 12:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (TftpListener)pm.getParam4(), ((Boolean)pm.getParam5()).booleanValue(), ((Integer)pm.getParam6()).intValue());
                break;
            case 13:
                listener.getFile((String)pm.getParam1(), (String)pm.getParam2(), (String)pm.getParam3(), (String)pm.getParam4(), (TftpListener)pm.getParam5(),((Boolean) pm.getParam6()).booleanValue(), ((Integer)pm.getParam7()).intValue());
                break;
            case 14:
                // The result is handed back to the waiting caller through the request event
                ((TftpRequestEvent)pm).setResult(
                    listener.setTempAddress(((Boolean)pm.getParam1()).booleanValue(),
                    ((Boolean)pm.getParam2()).booleanValue(), 
                    (String)pm.getParam3(), 
                    (String)pm.getParam4(), 
                    (String)pm.getParam5(), 
                    (String)pm.getParam6()));
                break;
            // Unknown IDs, including 0, fall through without any call.
            default:
                break;
            }
        }
    }
}

/*
 * Decodes TerminalControl messages of family 267 onto the wrapped handler, casting each parameter
 * back to the type the sending side packed. Most IDs use only ParameterizedMessage params; ID 5
 * alone needs an ExtendedMessage to carry its eleven values.
 */
package cip.callagent;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class TerminalControlSink implements MessageSink
{
    /**
     * Receives every decoded call; fixed at construction.
     */
    private final TerminalControl handler;
    
    
    public TerminalControlSink( TerminalControl handler)
        { this.handler = handler;}
    
    @Override
    public void sinkMessage( Message message)
        { dispatch( handler, message);}
    
    
    /**
     * Messages of other families and unknown IDs are ignored. Every message of this family is
     * first cast to ParameterizedMessage, so an ID 5 message must be one too, which
     * ExtendedMessage satisfies as its subclass.
     */
    private static void dispatch( TerminalControl handler, Message message)
        {
        if ( message.getFamily().getId() == TerminalControl.FAMILY.getId())
            {
            ParameterizedMessage paraMessage = (ParameterizedMessage) message;
            
            switch ( message.getID())
                {
                case ((short) 1): handler.activate();
                    break;
                // Example: a message with ID 2 and params Integer 2 and Integer 7 results in
                // handler.setValue(2, 7).
                case ((short) 2): handler.setValue( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Integer) paraMessage.getParam2()).intValue());
                    break;
                case ((short) 3): handler.deactivate();
                    break;
                case ((short) 4): handler.applyConfig( (RestartType) paraMessage.getParam1());
                    break;
                // A second cast narrows the message to ExtendedMessage; a plain
                // ParameterizedMessage with ID 5 throws ClassCastException here.
                case ((short) 5): ExtendedMessage eParaMessage = (ExtendedMessage) message;
                        // Mapping: params 1 and 2 are the two ints, params 3 to 5 are the phone,
                        // host and account strings, param 6 is the first boolean, flag1 to flag4
                        // are the next four booleans, and level is the language int.
                        handler.applyFullConfig( ((Integer) eParaMessage.getParam1()).intValue(),
                        ((Integer) eParaMessage.getParam2()).intValue(), (java.lang.String) eParaMessage.getParam3(),
                        (java.lang.String) eParaMessage.getParam4(), (java.lang.String) eParaMessage.getParam5(),
                        ((Boolean) eParaMessage.getParam6()).booleanValue(), ((Boolean) eParaMessage.flag1).booleanValue(),
                        ((Boolean) eParaMessage.flag2).booleanValue(), ((Boolean) eParaMessage.flag3).booleanValue(),
                        ((Boolean) eParaMessage.flag4).booleanValue(),
                        ((Integer) eParaMessage.level).intValue());
                    break;
                // The cases are not in ID order; matching is by value, so their order does not
                // change behaviour.
                case ((short) 8): handler.clearPair( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Integer) paraMessage.getParam2()).intValue(), (java.lang.String) paraMessage.getParam3(),
                        (java.lang.String) paraMessage.getParam4());
                    break;
                case ((short) 9): handler.setForward( ((Integer) paraMessage.getParam1()).intValue(),
                        (ForwardType) paraMessage.getParam2(), (java.lang.String) paraMessage.getParam3());
                    break;
                case ((short) 6): handler.setPair( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Integer) paraMessage.getParam2()).intValue(), (java.lang.String) paraMessage.getParam3(),
                        (java.lang.String) paraMessage.getParam4());
                    break;
                // Nine params, all unboxed except the string in param3 and the NamedState in
                // param6.
                case ((short) 7): handler.setExtended( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Integer) paraMessage.getParam2()).intValue(), (java.lang.String) paraMessage.getParam3(),
                        ((Integer) paraMessage.getParam4()).intValue(), ((Integer) paraMessage.getParam5()).intValue(),
                        (cip.app.NamedState) paraMessage.getParam6(), ((Integer) paraMessage.getParam7()).intValue(),
                        ((Integer) paraMessage.getParam8()).intValue(), ((Integer) paraMessage.getParam9()).intValue());
                    break;
                case ((short) 10): handler.clearValue( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Integer) paraMessage.getParam2()).intValue());
                    break;
                case ((short) 11): handler.bindListener( (CallEventListener) paraMessage.getParam1());
                    break;
                case ((short) 12): handler.unbindListener( (CallEventListener) paraMessage.getParam1());
                    break;
                case ((short) 13): handler.setActive( ((Boolean) paraMessage.getParam1()).booleanValue());
                    break;
                case ((short) 14): handler.setEnabled( ((Integer) paraMessage.getParam1()).intValue(),
                        ((Boolean) paraMessage.getParam2()).booleanValue());
                    break;
                case ((short) 15): handler.removeItem( ((Integer) paraMessage.getParam1()).intValue());
                    break;
                case ((short) 16): handler.setText( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2());
                    break;
                case ((short) 17): handler.setHidden( ((Boolean) paraMessage.getParam1()).booleanValue());
                    break;
                // The Boolean is auto-unboxed into setMuted's boolean; a null param throws
                // NullPointerException, just as an explicit booleanValue call would.
                case ((short) 18): handler.setMuted( (java.lang.Boolean) paraMessage.getParam1());
                    break;
                // Unboxed in the same way as setMuted, with the same NullPointerException on null.
                case ((short) 19): handler.setLocked( (java.lang.Boolean) paraMessage.getParam1());
                    break;
                // The ints are in params 1 to 3 and the NamedState is in param4.
                case ((short) 20): handler.setRoute( ((Integer) paraMessage.getParam1()).intValue(), ((Integer) paraMessage.getParam2()).intValue(), ((Integer) paraMessage.getParam3()).intValue(), (cip.app.NamedState) paraMessage.getParam4());
                     break ;
                }
            }
        }
}

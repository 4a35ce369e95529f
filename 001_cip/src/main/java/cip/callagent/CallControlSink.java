/*
 * Receives messages and, when they belong to the CallControl family, unpacks their parameters and
 * calls the matching method on the wrapped CallControl. It is the receiving half of
 * CallControlProxy: the proxy packs arguments into numbered params under a short ID, and the
 * switch here must read them back in the same positions and with the same types.
 */
package cip.callagent;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class CallControlSink implements MessageSink
{
    /**
     * Target of every decoded call; set once in the constructor and never replaced.
     */
    private final CallControl control;
    
    
    public CallControlSink( CallControl control)
        { this.control = control;}
    
    @Override
    public void sinkMessage( Message message)
        { dispatch( control, message);}
    
    
    /**
     * Compares family IDs rather than family objects, so any family reporting 264 matches.
     * Messages from other families and messages with unknown IDs are dropped without error.
     */
    private static void dispatch( CallControl control, Message message)
        {
        if ( message.getFamily().getId() == CallControl.FAMILY.getId())
            {
            // Every message of this family must be a ParameterizedMessage; any other Message type
            // throws ClassCastException here.
            ParameterizedMessage paraMessage = (ParameterizedMessage) message;
            
            switch ( message.getID())
                {
                case ((short) 1): control.bindResultHandler( (CallResultProxy) paraMessage.getParam1());
                    break;
                case ((short) 2): control.unbindResultHandler( (CallResultProxy) paraMessage.getParam1());
                    break;
                case ((short) 3): control.disconnect( (java.lang.String) paraMessage.getParam1());
                    break;
                case ((short) 4): control.setMode( (java.lang.String) paraMessage.getParam1(),
                        (CallMode) paraMessage.getParam2());
                    break;
                case ((short) 5): control.setAddress( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2());
                    break;
                case ((short) 6): control.setAddressMode( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2(), (CallMode) paraMessage.getParam3());
                    break;
                // The index travels as an Integer and is unboxed; a null param1 throws
                // NullPointerException.
                case ((short) 7): control.setLabel( ((Integer) paraMessage.getParam1()).intValue(),
                        (java.lang.String) paraMessage.getParam2());
                    break;
                // Example: setRange("t", "a", 1, 5) arrives as ID 8 with params "t", "a", Integer
                // 1 and Integer 5, and is unboxed back into setRange("t", "a", 1, 5).
                case ((short) 8): control.setRange( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2(), ((Integer) paraMessage.getParam3()).intValue(),
                        ((Integer) paraMessage.getParam4()).intValue());
                    break;
                // Takes five params, the most any CallControl message uses; param3 is the only
                // int.
                case ((short) 9): control.setRouting( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2(), ((Integer) paraMessage.getParam3()).intValue(),
                        (java.lang.String) paraMessage.getParam4(), (cip.push.PushRequest) paraMessage.getParam5());
                    break;
                case ((short) 10): control.cancel( (java.lang.String) paraMessage.getParam1());
                    break;
                case ((short) 11): control.clearMode( (java.lang.String) paraMessage.getParam1(),
                        (CallMode) paraMessage.getParam2());
                    break;
                case ((short) 12): control.clearAddress( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2());
                    break;
                case ((short) 13): control.clearAddressMode( (java.lang.String) paraMessage.getParam1(),
                        (java.lang.String) paraMessage.getParam2(), (CallMode) paraMessage.getParam3());
                    break;
                case ((short) 14): control.clearLabel( ((Integer) paraMessage.getParam1()).intValue(),
                        (java.lang.String) paraMessage.getParam2());
                    break;
                }
            }
        }
}

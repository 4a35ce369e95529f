/*
 * Call-control operations carried over a message family. CallSender packs each call into a
 * message, and CallSink unpacks it onto a real implementation. Every int or boolean argument is
 * boxed on the way and unboxed on arrival, so the receiver gets the same values a direct call
 * would pass. CALL_FAMILY is the family object both sides use to recognise these messages.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Call listener.
 */
public interface CallListener extends SystemListener
{
    public final static MessageFamily CALL_FAMILY = new CallFamily();

    public void start();
    public void stop();
    public void connect( int policy, CallItem contact, AppEvent entry,
            CallStatusListener listener);
    public void addDevice( CallItem item);
    public void removeDevice( CallItem item);
    public void addLine( int id, SpeedObject object);
    public void addTrunk( SpeedObject object );
    public void removeTrunk( SpeedObject object );
    public void setSlot( int id, AppEvent entry );
    public void addSlot( AppEvent entry );
    public void removeSlot( AppEvent entry );
    public void addSlots( AppEvent[] entries );
    public void sendText( String text );
    public void sendNumber( String text, int value );
    public void sendRange( String text, int min, int max );
    public void sendRecord( String text, int one, int two, int three );
    public void setMode( int mode );
    public void setEnabled( boolean enabled );
}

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

    /**
     * Family of the events of one call (status, features, digits, view, selection); the methods
     * below the overview ones carry them. createEndpoint wraps a sink in a CallListenerProxy.
     */
    public final static MessageFamily family = new CallListenerFamily();
    public final static MessageFamily INTEREST = family;

    public default void start() {}
    public default void stop() {}
    public default void connect( int policy, CallItem contact, AppEvent entry,
            CallStatusListener listener) {}
    public default void addDevice( CallItem item) {}
    public default void removeDevice( CallItem item) {}
    public default void addLine( int id, SpeedObject object) {}
    public default void addTrunk( SpeedObject object ) {}
    public default void removeTrunk( SpeedObject object ) {}
    public default void setSlot( int id, AppEvent entry ) {}
    public default void addSlot( AppEvent entry ) {}
    public default void removeSlot( AppEvent entry ) {}
    public default void addSlots( AppEvent[] entries ) {}
    public default void sendText( String text ) {}
    public default void sendNumber( String text, int value ) {}
    public default void sendRange( String text, int min, int max ) {}
    public default void sendRecord( String text, int one, int two, int three ) {}
    public default void setMode( int mode ) {}
    public default void setEnabled( boolean enabled ) {}

    // Events of one call. A listener implements the ones it needs; CallListenerSink delivers
    // each event under all of its names.
    public default void onStatusChanged( CallInfo call, String text ) {}
    public default void onFeaturesChanged( CallInfo call, AppEvent[] features ) {}
    public default void onDialStarted( CallInfo call ) {}
    public default void onDialStopped( CallInfo call ) {}
    public default void onDigitAdded( CallInfo call, char digit ) {}
    public default void onDigitsAdded( CallInfo call, String digits ) {}
    public default void onDigitRemoved( CallInfo call ) {}
    /** The call's view (a CallAgentView: state, parties, timer) changed. */
    public default void onCallViewChanged( CallInfo call, AppEvent view ) {}
    public default void onAppEvent( CallInfo call, AppEvent view ) {}
    public default void onSelectionChanged( CallInfo call, boolean selected ) {}
    /** The call reached the state; reason is the status text shown with it. */
    public default void onCallState( CallState state, CallAgent agent, CallInfo call, String reason ) {}
}

/*
 * An application event whose data object is a DynamicState holding width, code, height, count,
 * level and depth. The getters and setters read and write that state through getData(). Events
 * passed to onEvent go on to a ContextSettings listener when one is set. Copies made through
 * createCopy keep the same listener.
 */
package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.NamedState;

/**
 * An AppEvent whose data is a DynamicState; events are forwarded to an
 * optional listener.
 */
public class DynamicObject extends AppEvent
{
    public static final NamedState defaultKind = NamedState.create();
    public static final NamedState altKind = NamedState.create();
    
    /**
     * Boxed Integer constants for zero through six, each built once with new Integer, so every use
     * shares the same instance.
     */
    public static final Integer ZERO = new Integer(0);
    public static final Integer ONE = new Integer(1);
    public static final Integer TWO = new Integer(2);
    public static final Integer THREE = new Integer(3);
    public static final Integer FOUR = new Integer(4);
    public static final Integer FIVE = new Integer(5);
    public static final Integer SIX = new Integer(6);
    
    public static final NamedState firstKind = NamedState.create();
    public static final NamedState secondKind = NamedState.create();
    public static final NamedState thirdKind = NamedState.create();
    public static final NamedState fourthKind = NamedState.create();

    /** Priority (type) code of a BLF object, whose feature carries the monitored line's state. */
    public static final Integer PRIORITY = THREE;
    /** Priority codes of the call features that follow the call features setting. */
    public static final Integer typeCodeA = ONE;
    public static final Integer typeCodeB = TWO;

    /** Icon keys of the two kinds of radio button, on and off. */
    public static final NamedState RADIO_ON_A = NamedState.create();
    public static final NamedState RADIO_OFF_A = NamedState.create();
    public static final NamedState RADIO_ON_B = NamedState.create();
    public static final NamedState RADIO_OFF_B = NamedState.create();

    /** States of a toggle object, by their code. */
    public static final RadioState active = RadioState.ON;
    public static final RadioState inactive = RadioState.OFF;
    
    /**
     * Stays null until setListener is called, and while it is null onEvent does nothing.
     */
    private ContextSettings listener = null;
    
    /**
     * Only createCopy uses this, handing the empty instance to copyInto to be filled in.
     */
    private DynamicObject()
    {
    }
    
    DynamicObject( String name, int width, int code, int height, int deviceID,
                   int id, int depth )
    {
        // With this constructor, count and level both start at 0; the other constructor takes them
        // as arguments.
        super( name, true, id, new DynamicState( width, code, height, 0, 0, depth ),
            0, deviceID );
    }
    
    DynamicObject( String name, int width, int code, int height, int deviceID, int id,
                   int count, int level, int depth )
    {
        super( name, true, id, new DynamicState( width, code, height, count, level, depth ),
            0, deviceID );
    }
    
    /**
     * Returns the width of the object.
     */
    public final int getWidth()
    {
        return ( (DynamicState) getData() ).width;
    }
    
    /**
     * Returns the height of the object.
     */
    public final int getHeight()
    {
        return ( (DynamicState) getData() ).height;
    }
    
    /**
     * Returns the depth of the object.
     */
    /** The object's number: its index (width). */
    public final int getNumber()
    {
        return getWidth();
    }

    public final int getFeatureCode()
    {
        return ( (DynamicState) getData() ).code;
    }

    /** The object's priority (type) code: its height. */
    public final int getPriority()
    {
        return getHeight();
    }

    /** The application whose help the object shows: its device id. */
    public final int getHelpAppId()
    {
        return getDeviceId();
    }

    public final int getDepth()
    {
        return ( (DynamicState) getData() ).depth;
    }
    
    /**
     * Returns the count of the object.
     */
    public final int getCount()
    {
        return ( (DynamicState) getData() ).count;
    }
    
    /**
     * Returns the level of the object.
     */
    public final int getLevel()
    {
        return ( (DynamicState) getData() ).level;
    }
    
    /**
     * Writes straight into the DynamicState from getData(), so later getCount() calls return the
     * new value.
     */
    public final void setCount( int n )
    {
        ( (DynamicState) getData() ).count = n;
    }
    
    public final void setLevel( int n )
    {
        ( (DynamicState) getData() ).level = n;
    }
    
    final void setListener( ContextSettings listener )
    {
        this.listener = listener;
    }
    
    @Override
    public final void onEvent( int n )
    {
        if ( listener != null )
        {
            // Passes this event itself along with n. InputListener and ItemListener both extend
            // ContextSettings, so with an InputSender or ItemSender as the listener this call
            // becomes a message sent to that sender's sink.
            listener.setValue( this, n );
        }
    }
    
    @Override
    public AppEvent createCopy()
    {
        // The fresh instance from the private constructor is filled by copyInto, which also
        // carries over the listener.
        return copyInto( new DynamicObject() );
    }
    
    @Override
    protected AppEvent copyInto( AppEvent event )
    {
        ( (DynamicObject) super.copyInto( event ) ).setListener( listener );
        // Returns the argument rather than super's result; the cast above requires event to be a
        // DynamicObject.
        return event;
    }
}

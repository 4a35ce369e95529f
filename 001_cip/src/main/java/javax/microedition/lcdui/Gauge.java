package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.GaugeItemData;
import cip.midp.ui.GaugeControl;
import cip.midp.ui.GaugeSink;
import cip.midp.ui.GaugeProxy;

/**
 * The Gauge class implements a bar graph display of a value intended
 * to represent a value or a range of values.
 */
public
class Gauge extends Item
{
    // ---------------------------------------------------------------- Constants

    /**
     * This value should be used with nonInteractive Gauges to indicate that 
     * the value is unvalued and the that Gauge is indefinitely updating.
     */
    public static final int INDEFINITE = -1; // "Unvalued" value.

    /**
     * This value for a nonInteractive Gauge
     * is used to indicate that the continuous-running "feedback"
     * progress activity is not currently progressing.
     */
    public static final int CONTINUOUS_IDLE = 0;

    /**
     * This value for a nonInteractive Gauge
     * is used to indicate that the incremental-updating "feedback"
     * progress activity is not currently updating the value.
     */
    public static final int INCREMENTAL_IDLE = 1;
    /**
     * This value for a nonInteractive Gauge
     * is used to indicate that the continuous-running "feedback"
     * progress activity is currently progressing.
     */
    public static final int CONTINUOUS_RUNNING = 2;

    /**
     * This value for a nonInteractive Gauge
     * is used to indicate that the incremental-updating "feedback"
     * progress activity is currently updating the value.
     */
    public static final int INCREMENTAL_UPDATING = 3;

    /**
     * The maximum gauge height.
     */
    static final int MAX_GAUGE_GRAPHIC_HEIGHT = 25;

    // ---------------------------------------------------------------- Fields

    /**
     * Proxy for forwarding callbacks into components.
     */
    private GaugeProxy			theGaugeProxy;
    
    /**
     * Listener receiving the gauge callbacks.
     */
    private GaugeControl  		theGaugeListener;
    
    // ---------------------------------------------------------------- Construction

    /**
     * Creates a new Gauge object with the given label,
     * interactivity mode, maximum value, and initial value.
     */
    public Gauge( 
            String label, 
            boolean interactive, 
            int maxValue, 
            int initialValue ) 
    {
        // Interactive gauges need a maximum of at least 1.
        if( interactive && maxValue <= 0 )
            throw new IllegalArgumentException( 
            "Interactive Gauges must have a positive max value" );

        // Non-interactive gauges also accept INDEFINITE (-1) as the maximum.
        if( !interactive && maxValue <= 0 && maxValue != INDEFINITE )
            throw new IllegalArgumentException( 
            "Non-interactive Gauges must have a positive or INDEFINITE max value" );


        // With an indefinite maximum the initial value picks a mode and must be one of the four
        // constants 0 to 3.
        if( !interactive && maxValue == INDEFINITE )
        {
            // check initial value
            switch( initialValue )
            {
            case CONTINUOUS_IDLE:
            case INCREMENTAL_IDLE:
            case CONTINUOUS_RUNNING:
            case INCREMENTAL_UPDATING:
                break;
                
            default:
                throw new IllegalArgumentException( 
                "Invalid initial value for non-interactive, indefinite Gauge" );
            }

        }


        // clean up initial value
        if( maxValue > 0 ) 
        {
            // With a concrete maximum the initial value is clamped, not rejected; with a maximum
            // of 10, -3 becomes 0 and 15 becomes 10.
            if( initialValue < 0 )
            {
                initialValue = 0;
            }
            if( initialValue > maxValue )
            {
                initialValue = maxValue;
            }
        }

        // The item data must be assigned before initialize().
        itemData = new GaugeItemData( label, interactive, maxValue, initialValue, this );
        
        initialize();
    }
   
    // ---------------------------------------------------------------- Public API

    /**
     * Sets the current value for this Gauge according to the following rules.
     */
    public void setValue( int value ) 
    {
        GaugeItemData itemData = theItemData();

        // maxWidth2 holds the maximum and minWidth2 the current value, as getMaxValue and getValue
        // show.
        if( itemData.interactive 
        || (!itemData.interactive && itemData.maxWidth2 != INDEFINITE ) )
        {        
            // normal case, interactive and concrete non-interactive
            // value within bounds
        }
        else
        {
            // check range otherwise.
            if( value == CONTINUOUS_IDLE ||
                    value == INCREMENTAL_IDLE ||
                    value == CONTINUOUS_RUNNING ||
                    value == INCREMENTAL_UPDATING )
            {
                // legal values
            }
            else
            {
                // Only an indefinite non-interactive gauge rejects values; other gauges clamp them
                // in setValueImpl.
                throw new IllegalArgumentException( "Illegal value for an Indefinite range" );
            }
        
        }

        // The value is forwarded as given; clamping happens in setValueImpl.
        theGaugeProxy.setValue( value );
    }

    /**
     * Does the work of setValue().
     */
    final
    void setValueImpl( int value )
    {
        GaugeItemData itemData = theItemData();

        if( itemData.interactive 
        || (!itemData.interactive && itemData.maxWidth2 != INDEFINITE ) )
        {        
            // normal case, interactive and concrete non-interactive
            // clean up value
            if( value < 0 )
            {
                // With a maximum of 100, -5 becomes 0 and 150 becomes 100.
                value = 0;
            }
            if( value > itemData.maxWidth2 )
            {
                value = itemData.maxWidth2;
            }

            itemData.minWidth2 = value;
            itemDataChanged( new Integer(value) );
        }
        else
        {
            // indefinite range: the value sets the mode
            itemData.minWidth2 = value;
            // In indefinite mode the value is stored unclamped as a mode constant.
            itemDataChanged( new Integer(value) );
       }
    }


    /**
     * Sets the maximum value for this Gauge.
     */
    public void setMaxValue( int maxValue )
    {
        GaugeItemData itemData = theItemData();
        
        // Zero is rejected as well, so an interactive maximum must be at least 1.
        if( itemData.interactive && maxValue <= 0 )
            throw new IllegalArgumentException( 
            "Max value must be non-negative for interactive Gauges" );

        // For non-interactive gauges only positive values or INDEFINITE are allowed.
        if( !itemData.interactive && 
            !(maxValue > 0 || maxValue == INDEFINITE) )
            throw new IllegalArgumentException( 
            "Max value must be non-negative or INDEFINITE for non-interactive Gauges" );

        theGaugeProxy.setMaxValue( maxValue );
    }

    /**
     * Does the work of setMaxValue().
     */
    final
    void setMaxValueImpl( int maxValue )
    {
        GaugeItemData itemData = theItemData();

        // nothing to be done
        if( maxValue == itemData.maxWidth2 )
            return;

        if( maxValue > 0 )
        {
            if( itemData.maxWidth2 > 0 )
            {
                // old max value was valid
                if( maxValue < itemData.minWidth2 )
                {
                    // Shrinking the maximum below the current value pulls the value down to the
                    // new maximum; a larger maximum leaves it unchanged.
                    itemData.minWidth2 = maxValue;
                }
            }
            else        // old max value was indefinite
            {
                // Leaving indefinite mode resets the value to 0, since the old value was a mode,
                // not a level.
                itemData.minWidth2 = 0;
            }
        }
        else
        {
            // new max value is indefinite
            itemData.minWidth2 = 0;
        }

        // The maximum is stored only after the current value has been adjusted to fit it.
        itemData.maxWidth2 = maxValue;
        
        itemDataChanged();
    }

    /**
     * Gets the current contents of the Gauge.
     */
    public int getValue()
    {
        GaugeItemData itemData = theItemData();

        return itemData.minWidth2;
    }


    /**
     * Gets the maximum value of the Gauge.
     */
    public int getMaxValue()
    {
        GaugeItemData itemData = theItemData();

        return itemData.maxWidth2;
    }

    /**
     * Tells whether the Gauge is interactive.
     */
    public boolean isInteractive()
    {
        GaugeItemData itemData = theItemData();
        return itemData.interactive;
    }

    // ---------------------------------------------------------------- Helpers

    /**
     * Returns the item data as gauge data.
     */
    private 
    GaugeItemData theItemData()
    {
        return (GaugeItemData)itemData;
    }
    
    // ---------------------------------------------------------------- Controller
    
    /**
     * Creates listeners.
     */
    @Override
    final
    void createListeners()
    {
        super.createListeners();
        
        // The listener must exist before createProxies wraps it in an adapter.
        theGaugeListener = new GaugeBridge( this );
    }
    
    /**
     * Creates proxies.
     */
    @Override
    final
    void createProxies()
    {
        super.createProxies();
    
        GaugeSink adapterListener = new GaugeSink( 
                theGaugeListener );
    
        theGaugeProxy = (GaugeProxy)midletInfo.messageQueue.createEndpoint( 
                adapterListener, GaugeControl.family );
        theGaugeProxy.bind( adapterListener, midletInfo.messageQueueThread );
        
        new MidletSuiteBinding( this, midletInfo.messageQueue, theGaugeProxy );
    }

    // ---------------------------------------------------------------- Cleanup
    
    /**
     * Releases the proxy.
     */
    @Override
    void dispose()
    {
        // The superclass is disposed before this gauge's proxy is released.
        super.dispose();
        
        midletInfo.messageQueue.releaseEndpoint( theGaugeProxy );
    }
}

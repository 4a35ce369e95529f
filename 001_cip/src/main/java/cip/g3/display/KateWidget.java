package cip.g3.display;

import cip.app.KeyEvent;
import cip.localization.KateProperty;
import cip.logger.LogLevel;
import cip.pool.StringValue2;
import cip.props.PropertyException;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Defines the keyboard mode selection that is used to enter text strings.  Receives keypress data 
 * and communicates with the KateInput system implementer to enter characters into a buffer.
 */
public class KateWidget extends TextWidget implements TimerListener
{
    /**
     * Timer queue registration used for timeout operations.
     */
    private QueueHandle keyTimer;
    
    /**
     * A timer for performing timeout operations.
     */
    private Timer2 pendingTimer = Timer2.NULL_TIMER;    
    
    /**
     * Keeps track of the position of the selected character for the current key.
     */
    private int keyIndex = 0;  
    
    /** The last key press processed. */
    private KeyEvent lastKey;
    
    /**
     * A Container for modal display.
     */
    private Container renderer = Skin.kateWindow;
    
    /**
     * The current keyboard mode.
     */
    private StringValue2 keyboardMode;

    /**
     * The KateInput to notify system of character changes.
     */
    private KateInput input;
    
    /**
     * A property for defining localization characteristics for this kate widget.
     */
    protected KateProperty localization;

    /** Kate mode indicator surface. */
    private Surface font2 = renderer.getSurface();
    
    /** Canvas holder for drawing Kate text. */
    private Callback canvas;    
    
    /** A font holder for this Kate widget. */
    private SkinFont fontMetrics;    
    
    /** The input flags set for this field. */
    private int inputFlags;

    /** A font size holder for this Kate widget. */
    private int fontSize;      
    
    /** A scale to size kate text based on number of characters. */
    private double scale = 1.00;      
    
    /** Min scale for showing a Kate message. */
    private double minScale = 0.80;      

    /**
     * Creates a new KateWidget with provided layout parameters. See
     * {@link cip.g3.display.TextWidget} constructor.
     * @param input_in The KateInput to notify system of character and mode changes.
     * @param renderer_in The parent Container for this widget
     * @param rect_in The desired position and size of this widget
     * @param widget_id_in The HMI widget_id associated with this widget
     * @param format_in The HMI format associated with this widget
     * @param justification_in The justification associated with this widget
     * @param background_in The ColorValue for the widget's background
     * @param font_in The Font for this widget's text
     * @param canvas_in A holder for font rendering region.
     */
    public KateWidget( final KateInput input_in, final Container renderer_in, final Rect rect_in, final String widget_id_in,
                       final int format_in, final int justification_in, final ColorValue background_in,
                       final SkinFont font_in, final Callback canvas_in )
    {
        // Passes the KateInput to the superclass as its listener as well as keeping it here for
        // character and mode calls.
        super( input_in, renderer_in, rect_in, widget_id_in, format_in, justification_in, background_in, font_in );
        input = input_in;
        try
        {
            // A missing or invalid localization property is logged and replaced by a default
            // KateProperty, so localization is never null after construction.
            this.localization = (KateProperty) SystemManager.getPropertyManager().getProperty( "device.localization.kate" );
        }
        catch ( final PropertyException e )
        {
            if ( LoggerHolder.isLoggable( LogLevel.ERROR ) )
            {
                LoggerHolder.logger.logException( e );
            }
            this.localization = new KateProperty();
        }
        
        // The mode is cached and compared by reference to the KateProperty constants in
        // processKey. Only refreshMode re-reads it.
        this.keyboardMode = input.getMode();
        
        this.canvas = canvas_in;
        this.fontMetrics = Skin.kateFont;
        this.fontSize = fontMetrics.getSize( 3 );         
    }

    /*
     * (non-Javadoc)
     * @see cip.system.TimerListener#timerCanceled(cip.system.Timer2)
     */
    @Override
    public void timerCanceled( final Timer2 timerObject )
    {
        // don't care
    }

    /*
     * (non-Javadoc)
     * @see cip.system.TimerListener#timerFired(cip.system.Timer2)
     */
    @Override
    public void timerFired( final Timer2 timerObject )
    {
        // Fires after 750 ms without a further multi-tap press. This ends the selection, hides the
        // window and resets the cycle. A firing queued before a key ended the selection (a
        // backspace) ends nothing: the character was already taken.
        if ( timerObject != pendingTimer ) return;
        renderer.hide();
        resetInput();
    }
    
    /**
     * Handles key press events to set widget text.
     * @param key The keypress event generated by an HMI
     */
    public void processKey( final KeyEvent key )
    {
        // In direct mode a key that maps to no characters is ignored, which also keeps charAt(0)
        // on the next branch from failing.
        if ( keyboardMode == KateProperty.DIRECT_MODE && 
             localization.getKeyCharacters( keyboardMode.getValue(), key ).length() == 0 )
        {
            return;
        }
        else if( keyboardMode == KateProperty.DIRECT_MODE && 
                (key.toString().charAt( 0 ) != '2' && key.toString().charAt( 0 ) != '3') )
        {
            // Only direct-mode keys whose text does not start with '2' or '3' reach this branch.
            // Those two fall through to the multi-tap branch at the end. Any pending selection is
            // cancelled before the character is sent.
            cancelInput();
            input.sendChar( localization.getKeyCharacters( keyboardMode.getValue(), key ).charAt( 0 ) );
        }
        else if( keyboardMode == KateProperty.NUMERIC_MODE || keyboardMode == KateProperty.DIGIT_MODE
                 || keyboardMode == KateProperty.PHONE_MODE )
        {
            // Resets the cycle so the next key starts at its first character, but leaves any
            // pending timer running.
            if ( input.isBusy2() ) // if input system blocks further input, report and return
            {
                renderer.hide();
                keyIndex = 0;
                lastKey = null;
                return;
            }
            
            // Numeric, digit and phone (dialling) modes send the first character of the key's text unchanged.
            input.sendChar( key.toString().charAt( 0 ) );      
        }
        else if ( keyboardMode == KateProperty.DECIMAL_MODE )
        {
            // Decimal mode maps the dot and dash keys to '.' and '-'. Every other key sends the
            // first character of its text.
            char displayKey = 0;
            if( key.equals( KeyEvent.KEY_DOT ) )
            {
                displayKey = '.';
            }
            else if( key.equals( KeyEvent.KEY_DASH ) )
            {
                displayKey = '-';
            }
            else
            {
                displayKey = key.toString().charAt( 0 );
            }
            
            if ( input.isBusy2() ) // if input system blocks further input, report and return
            {
                renderer.hide();
                keyIndex = 0;
                lastKey = null;
                return;
            }
            
            input.sendChar( displayKey );            
        }
        else
        {
            if ( localization.getKeyCharacters( keyboardMode.getValue(), key ).length() == 0 )
            {
                return;
            }

            // The first key of a cycle seeds lastKey. A different key code clears the buffer and
            // the timer, so cycling restarts at index 0.
            if ( lastKey == null )
            {
                lastKey = key;
            }

            if ( lastKey.character != key.character )
            {
                resetInput();
                lastKey = key;
            }
            
            if ( input.isBusy2() ) // if input system blocks further input, report and return
            {
                renderer.hide();
                keyIndex = 0;
                lastKey = null;
                return;
            }
            
            // Sent as a delete-char so each candidate replaces the previous one. The text is drawn
            // before keyIndex advances, so the highlight marks the character just sent.
            input.sendDeleteChar( localization.getKeyCharacters( keyboardMode.getValue(), key ).charAt( keyIndex ) );
            drawKateText( localization.getKeyCharacters( keyboardMode.getValue(), key ) );
            keyIndex++;

            // Wraps the cycle. For "abc", repeated presses select indexes 0, 1, 2, 0.
            if ( keyIndex >= localization.getKeyCharacters( keyboardMode.getValue(), key ).length() )
            {
                keyIndex = 0;
            }

            // The timer is created on the first press that has a registration and restarted on
            // later presses. Each press therefore pushes the 750 ms timeout back.
            if ( pendingTimer == Timer2.NULL_TIMER && getKeyTimer() != null )
            {
                pendingTimer = new Timer2( getKeyTimer(), 750L, 1, "KateWidget.processKeyDown" );
            }
            else
            {
                pendingTimer.restart( 750L, 1 );
            }
        }
    }
    
    /**
     * Character size scaled so the text fits in the keyboard box.
     */
    private int scaleToFit( final String kateString, double scale )
    {
        // Width in pixels the Kate text must stay under.
        final int clipWidth = 283;
        
        // Lower bound: at or below minScale the size is returned even when the text is still wider
        // than clipWidth.
        if( scale <= minScale )
        {
            return (int)( fontSize * scale );
        }
        else if( (int)( kateString.length() * fontSize * scale ) < clipWidth )
        {
            // Shrinks by 0.01 per call until the text fits. With fontSize 20 and 16 characters,
            // 320 does not fit, 16*20*0.88 = 281 does, giving 17.
            return (int) ( fontSize * scale );
        }
        else
        {
            return scaleToFit( kateString, scale - 0.01 );
        }
    }    

    /**
     * Draws the kate character data for the associated key event on the HMI.
     * @param kateString The characters to display for this key.
     */
    private void drawKateText( final String kateString )
    {
        // Pixel width of one character cell, reused for every character and for the box width.
        final int spacing = scaleToFit( kateString, scale );
        
        /** Create a char box with padding defined by renderer
         */
        final Rect charRect = new Rect( renderer.getBounds() );
        // Shrinks the cell by one pixel on each side, so width and height drop by 2.
        charRect.inset( 1 );
        charRect.setWidth( spacing );

        /**
         * Create a char rect and alter width and height based on
         * the string length displayed.
         */
        final Rect boxRect = new Rect( renderer.getBaseBounds() );
        boxRect.setY(
            bounds.getY() +            // top of this widget
            textBounds.getHeight() +   // height of the text area
            5 +                        // base spacing
            Skin.modeBodyBounds.getLocation().getY() +         // the offset position of display text
            font.getLineHeight() );     // The height of the font used.
        // The box is as wide as all cells. It is centred in the mode window: a 320-wide window and
        // 170-wide box give x = 75.
        boxRect.setWidth( kateString.length() * spacing );                
        boxRect.setX( ( Skin.modeWindow.getBounds().getWidth() -
                         boxRect.getWidth() ) / 2 );
        
        /**
         * Clip a box around the kate char area to draw to.
         */
        renderer.setBounds( boxRect );
        this.canvas.draw( new Rect( renderer.getBounds(), new Point( 15, 0 ) ), font2, 
                          Point.ORIGIN, 0 );          
        
        boxRect.setY( 0 );
        boxRect.setX( this.canvas.getWidth() - 7 );
        boxRect.setWidth( 5 );          
        this.canvas.draw( boxRect, font2, 
                          new Point( renderer.getBounds().right() - 4, 0 ), 0 );       
        
        /**
         * We create a char rect that uses proper padding and draw it 
         * at starting point as defined by max char location.
         */
        final Rect currentCharRect = new Rect( charRect );       
        // Centres glyphs vertically, or 0 when the cell is shorter than the font. A height of 30
        // and font height 20 give (30-20-1)/2 = 4.
        final int charY = 
            ( charRect.getHeight() < fontMetrics.getHeight() ) ? 0 : 
            ( charRect.getHeight() - fontMetrics.getHeight() - 1 ) / 2;
        for ( int i = 0; i < kateString.length(); i++ )
        {
            final String charText = kateString.charAt( i ) + "";
            // In the skin locale cells run right to left: with 3 characters, index 0 goes to
            // 2*spacing.
            final Point charLocation = ( Skin.isSkinLocale() ) ? 
                new Point( Math.abs( i - kateString.length() + 1 ) * spacing, 0 ) :
                new Point( i * spacing, 0 );
            
            // Glyphs narrower than 2 pixels are measured and drawn with a leading space.
            int leadingSpace = 0;
            int charWidth = fontMetrics.measure( charText ).getWidth();
            
            /**
             * We test for widths less than 2 and prepend a
             * space to the char in order to prevent baby-sitting
             * the kerning.
             */
            if ( charWidth < 2 )
            {
                leadingSpace = 1;
                charWidth = fontMetrics.measure( " " + charText ).getWidth();
            }
            
            /**
             * We check for widths smaller than the spacing
             * defined by scaleToFit. If the char fits
             * within spacing we set the char rect to be
             * be the size of the char and adjust
             * various offset for centering the
             * char within location. Otherwise the char
             * rect takes the full width of the char box.
             */
            final Point realCharLocation;
            // A glyph narrower than its cell is centred in it. Spacing 17 and width 9 shift it
            // right by 4.
            if ( charWidth < spacing ) 
            {
                realCharLocation = new Point( charLocation.getX() + ( ( spacing - charWidth ) / 2 ), charY );
                currentCharRect.setWidth( charWidth );
            }
            else
            {
                realCharLocation = new Point( charLocation.getX(), charY );
                currentCharRect.setWidth( charRect.getWidth() );
            }
            
            /**
             * Highlight the current character to indicate which
             * character selection is being performed.
             */
            if ( keyIndex == i )
            {
                // Fills the whole cell behind the selected character before its text is drawn, so
                // the text stays on top.
                font2.fillRect( charRect, charLocation, ColorValue.BLACK, 
                                0, 4 );
            }            

            /**
             * Drawing operation for characters in font process
             * that the character must be prepended with a space
             * for proper kerning. 
             */
            font2.drawText( ( leadingSpace != 0 ? " " : "" ) + kateString.charAt( i ) + "", 
                            fontMetrics, 
                            i == keyIndex ? 
                            Skin.colorHighlight : 
                            Skin.colorShadow,
                            ColorValue.TRANSPARENT,
                            currentCharRect, realCharLocation, 0 );              
        }   
        
        // The window is refreshed and repainted before it is made visible.
        renderer.refresh();
        renderer.repaint();
        
        renderer.setVisible( true );        
    }

    /**
     * Clears current Kate key input.
     */
    private void resetInput()
    {
        // Resets the timer to the NULL_TIMER sentinel so the next multi-tap press creates a new
        // one.
        if ( pendingTimer != Timer2.NULL_TIMER )
        {
            pendingTimer.cancel();
            pendingTimer = Timer2.NULL_TIMER;
        }

        input.clearInput();

        keyIndex = 0;
        lastKey = null;
    }

    /**
     * Obtain this Widget's timer registration.
     * @return The timer registration, or null if none is available
     */
    private QueueHandle getKeyTimer()
    {
        // Registers lazily. While the owner has no timer manager this returns null, and every call
        // retries.
        if ( keyTimer == null )
        {
            if ( context.getQueueManager() != null )
            {
                keyTimer = (QueueHandle) context.getQueueManager().createEndpoint( new ManagerListener( this ),
                                                                          TimerListener.family );
            }
        }
        return keyTimer;
    }
    
    /**
     * Handles key release events.
     * @param key The corresponding key code.
     */
    public void keyReleased( final KeyEvent key )
    {
    // at the moment, KateWidget ignores key releases
    }
    
    /**
     * Clear the kate widget and reset input.
     */
    public void cancelInput()
    {
        // Input is reset only when a selection is still pending. The window is hidden either way.
        if ( pendingTimer != Timer2.NULL_TIMER )
        {
            pendingTimer.cancel();
            pendingTimer = Timer2.NULL_TIMER;
            resetInput();
            
        }
        renderer.hide();    
    }
 
    /**
     * Same as keyReleased.
     */
    public void releaseKey( final KeyEvent key )
    {
        keyReleased( key );
    }

    /**
     * Ends the key input in progress (same as cancelInput).
     */
    public void stopEditing()
    {
        cancelInput();
    }

    /**
     * Ends the key input in progress and clears the text.
     */
    public void clear()
    {
        cancelInput();
        setText( "" );
    }

    /**
     * Shows the text being edited, with its cursor, as the widget's text.
     */
    public void setEditState( final String text_in )
    {
        setText( text_in );
    }

    public void setDisplayText( final String text_in )
    {
        setText( text_in );
    }

    public void setColor( final ColorValue color_in )
    {
        setTextColor( color_in );
    }

    /**
     * Lays the text out again.
     */
    public void relayout()
    {
        layoutText();
    }

    /**
     * Sets the input flags of the field and follows the input's current mode.
     */
    public void setInputFlags( final int flags_in )
    {
        this.inputFlags = flags_in;
        refreshMode();
    }

    /**
     * Updates the widget's follow key mode.
     */
    public void refreshMode()
    {
        // Cancelled first so a selection pending in the old mode is not carried into the new one.
        cancelInput();              // Cancels any current mode input.
        keyboardMode = input.getMode(); // Updates local cache of mode
    }      
    
    /**
     * Hides the Kate window before deactivating.
     */
    @Override
    public void deactivate()
    {
        renderer.hide();
        super.deactivate();
    }    
    
    /**
     * Hides the Kate window and releases the timer registration.
     */
    @Override
    public void dispose()
    {
        renderer.hide();
        super.dispose();
        // Unregisters after super.dispose. The field is cleared even when no manager is present.
        if ( context.getQueueManager() != null && keyTimer != null )
        {
            context.getQueueManager().releaseEndpoint( keyTimer );
        }
        keyTimer = null;
    }    
}

/*
 * Shows a label whose text a one second timer rewrites with either the time of day or a running
 * duration. show() creates the timer from the context's queue manager the first time it is needed,
 * hide() cancels it and detach() releases its endpoint, and Timer2.NULL_TIMER marks the state with
 * no timer. Each tick runs timerFired, then updateText, then TextWidget.setText, and refresh()
 * repaints. setText is overridden to do nothing, so only updateText changes the text.
 */
package cip.g3.display;

import cip.comp.QueueOwner;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.pool.DateUtils;

import java.util.Date;

public final class ClockLabel extends TextWidget implements TimerListener
{
	private final Date now = new Date();
	private final int format;
	private QueueHandle timerHandle;
	private Timer2 timer = Timer2.NULL_TIMER;
	
	/**
	 * Offset between the wall clock and the start time, set by setStartTime; the duration modes
	 * show the current time minus this offset.
	 */
	private long elapsedMillis;
	private boolean showColon = true;
	
	public ClockLabel( QueueOwner listener, Container container, Rect bounds, 
			long startMillis, int horizontalAlign, int verticalAlign,
			ColorValue textColor, SkinFont font, int clockFormat )
	{
		// The super constructor's setText call dispatches to the no-op override here, so the text
		// stays unset until setStartTime runs updateText.
		super( listener, container, bounds, "", horizontalAlign, verticalAlign, textColor, font );
		
		this.format = clockFormat;
		setStartTime( startMillis );
	}
	
	// the text is driven by the clock only
	@Override
	public void setText(String s) {}
	
	public void restart( long startMillis, Callback background, Point pos )
	{
		setBackground( background );
		setPosition( pos );
		setStartTime( startMillis );
	}
	
	/**
	 * Shows the label and runs its clock.
	 */
	public void start()
	{
		show();
	}

	/**
	 * Stops the clock and hides the label.
	 */
	public void stop()
	{
		hide();
	}

	/**
	 * Sets whether the next tick shows the colon of the time of day.
	 */
	public void showColon( boolean show )
	{
		showColon = show;
	}

	public void setStartTime( long startMillis )
	{
		// Example: startMillis 5000 set when the wall clock reads 1,000,000 gives 995,000; three
		// seconds later updateText formats 1,003,000 − 995,000 = 8000, so startMillis is the
		// reading the duration counts on from.
		elapsedMillis = System.currentTimeMillis() - startMillis;
		updateText();
	}
	
	/**
	 * Shows the label and starts the one second timer.
	 */
	@Override
	public void show()
	{
		super.show();
		
		if (timer.equals(Timer2.NULL_TIMER))
		{
			if( context.getQueueManager() != null )
			{
				timerHandle = (QueueHandle) context.getQueueManager().createEndpoint(
						new ManagerListener(this), TimerListener.family);
				timer = new Timer2( timerHandle, 1000, "TimerWidget" );
				timer.reschedule(1000);
			}
		}
		else if( !timer.isRunning() )
		{
			timer.reschedule( 1000 );
		}
	}
    
    @Override
    public void hide()
    {
        hide(true);
    }

	/**
	 * Stops the timer and hides the label.
	 */
	@Override
	public void hide( boolean failed )
	{
		timer.cancel();
		super.hide( failed );
	}
	
	private void updateText()
	{
		switch( format )
		{
			case 0:
				now.setTime( System.currentTimeMillis() );
				if(Skin.useAlternateTimeFormat())
				{
				   super.setText( '\ufeff' + DateUtils.formatDateAndTime( now, false ) );
				}
				else
				{
				   super.setText( '\ufeff' + DateUtils.formatTimeAndDate( now, false ) );	
				}	
				// show() also reschedules the timer whenever it is not running, so each text
				// update keeps the one second ticks going.
				show();
				break;
					
			case 2:
				now.setTime( System.currentTimeMillis() - elapsedMillis );
				super.setText( '\ufeff' + DateUtils.formatDuration( now, true ) );
				show();
				break;
					
			default:
				now.setTime( System.currentTimeMillis() - elapsedMillis );
				super.setText( '\ufeff' + DateUtils.formatDuration( now ) );
				show();
				break;
		}
	}
     
    /**
     * A clock without a background of its own clears its area, so each tick replaces the last.
     */
    @Override
    protected void beginPaint()
    {
        if( renderer == null )
        {
            parent.getSurface().drawInRect( ColorValue.TRANSPARENT, new Rect( new Point( bounds.getLocation(), offset ), bounds.getSize() ), 0 );
        }
        super.beginPaint();
    }

    @Override
    public void timerCanceled( Timer2 t )
    {}

    @Override
    public void timerFired( Timer2 t )
    {
		if( isShowing() )
		{
			updateText();
			// A true showColon leaves this tick's colon in place and flips the flag; a false one
			// swaps the first ':' for a space, so the colon shows on alternate seconds.
			if( format == 0 )
			{
				// blink the colon every other tick
				if( showColon )
				{
					showColon = false;
				}
				else
				{
					int middle = text.indexOf( ":" );
					text = text.substring( 0, middle ) + " " + text.substring( middle + 1, text.length() );
					showColon = true;
				}
			}
		   refresh();	
		}
    }
    
    @Override
    public void detach()
    {
		// Going back to NULL_TIMER after the endpoint is released lets a later show() build a new
		// timer and endpoint.
		if( !timer.equals( Timer2.NULL_TIMER ))
		{
			timer.cancel();
			context.getQueueManager().releaseEndpoint( timerHandle );
			timerHandle = null;
			timer = Timer2.NULL_TIMER;
		}
	   super.detach();
    }
}

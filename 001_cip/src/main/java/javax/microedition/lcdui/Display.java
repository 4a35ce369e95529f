package javax.microedition.lcdui;

import cip.comp.ViewState;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.Surface;
import cip.g3.display.Window;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.midp.midlet.MidletHost;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.midletsuite.DisplayHolder;
import cip.midp.ui.DisplayControl;
import cip.midp.ui.DisplayProxy;
import cip.midp.ui.DisplaySink;
import cip.system.SystemThreadGroup;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
	The application's interface to the device's display.  A 
	Display instance is obtained using 
	getDisplay(MIDlet). For example:
	<pre>
		public class MyMIDlet extends MIDlet {
			...
			Display d = Display.getDisplay(this);
			...
		}
	</pre>
	@see Displayable
*/
public class Display {
	/**
		The image type for Alerts.
		@see #getBestImageWidth
	*/
	public static final int ALERT = 3;
	
	/**
		The image type for List elements.
		@see #getBestImageWidth
	*/
	public static final int LIST_ELEMENT = 1;
	
	/**
		The image type for ChoiceGroup elements.
		@see #getBestImageWidth
	*/
	public static final int CHOICE_GROUP_ELEMENT = 2;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_BACKGROUND = 0;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_FOREGROUND = 1;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_BORDER = 4;
	
	/**
		The color specifier.
		@see #getColor
	*/
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;
	/**
	 * Indexed by the COLOR_* constants 0 to 5; getColor checks indexes against this length.
	 */
	private static int[] colors;

	static {
		DisplayHolder.instance = new EmptyMidletSuiteListener();
		int bg_hbg = 0x9988aa;
		int fg = 0;
		int fg_hfg = 0xddddee;
		int bkgnd_content = 0;
		int brdr = 0xccbbcc;
		// The highlighted border reuses the first value. Array order must match the specifier
		// numbers.
		int border_hl = bg_hbg;

		colors = new int[] { bg_hbg, fg, fg_hfg, bkgnd_content, brdr,
			border_hl };
	}

	private Displayable currentDisplayable;
	private Displayable previousDisplayable;
	private Displayable nextDisplayable;
	
	Window theWindow;
	Surface theSurface;

	private final MIDletContext midletInfo;
	private DisplayProxy callInProxy;
	private DisplayControl callInListener;

	private boolean isShown = true;
	private boolean isClosed = false;
	/**
	 * Mode 0 is the default; setDisplayMode does nothing when the mode is unchanged.
	 */
	private int displayMode = 0;

	/**
	 * Holds one Display per MIDletContext. An entry is added by the constructor and removed by
	 * closeDisplay.
	 */
	private static Hashtable displayTable = new Hashtable();
	
	/**
		Gets the Display object for the MIDlet running in the current 
		thread.
		@param m The MIDlet instance
		@return The Display object
	*/
	public static Display getDisplay( MIDlet m ) {
		if ( m == null ) {
			throw new NullPointerException( "MIDlet cannot be null" );
		}

		// The MIDlet is only null-checked. The lookup uses the calling thread's group attachment,
		// so this returns null when no Display is registered for that context.
		MIDletContext context = ( MIDletContext ) (( SystemThreadGroup )
			Thread.currentThread().getThreadGroup()).getAttachment();

		return ( Display ) displayTable.get( context );
	}
	
	/**
		Gets the Displayable object currently associated with this 
		Display.
		@return The current screen`s Displayable object
	*/
	public Displayable getCurrent() {
		return currentDisplayable;
	}
	
	/**
		Requests that a Displayable be made current.  The change is 
		carried out asynchronously.
		@param d The Displayable to be made current
	*/
	public void setCurrent( Displayable d ) {
		// Asynchronous; a null argument is handled later in setCurrentImpl.
		callInProxy.setCurrent( d );
	}

	final void setCurrentImpl( Displayable d ) {
		// Any plain setCurrent drops the Displayable queued to follow an Alert.
		nextDisplayable = null;

		if ( d == null ) {
			getMIDletModel().launchDefault();
		}
		else if ( d == currentDisplayable ) {
			// Making the current Displayable current again shows a Displayable parked in the
			// model, if any; otherwise exitIfActive is called.
			if ( getMIDletModel().getDisplayable() != null ) {
				setCurrentDisplayable(getMIDletModel().getDisplayable());
	    		getMIDletModel().setDisplayable( null );
	    	}
			else {
				getMIDletModel().exitIfActive();
			}
		} else {
			// When the application is not busy, an Alert is parked in the model rather than shown.
			// When it is busy, a parked Displayable takes priority and d is not shown.
			if ( !getMIDletModel().getApplicationProxy().isActive() ) {
				getMIDletModel().getApplicationProxy().raise();
				if ( d instanceof Alert ) {
					getMIDletModel().setDisplayable( d );
				}
				else {
					setCurrentDisplayable(d);
				}
			}
			else if (getMIDletModel().getDisplayable() != null) {
				setCurrentDisplayable(getMIDletModel().getDisplayable() );
				getMIDletModel().setDisplayable( null );
			}
			else {
				setCurrentDisplayable(d);
			}
		}
	}
	
	/**
		Shows an Alert and then returns to nextDisplayable when the 
		Alert is dismissed.
		@param alert The Alert to be made current
		@param d The Displayable to be made current after the Alert 
		  is dismissed
		@exception NullPointerException - If the Alert or the next 
			Displayable is null.
		@exception IllegalArgumentException - If the next Displayable 
			is an Alert.
	*/
	public void setCurrent( Alert alert, Displayable d ) {
		// d is checked before alert, so if both are null the message names the next Displayable.
		if ( d == null ) {
			throw new NullPointerException( "next Displayable cannot be null" );
		}
		
		if ( alert == null ) {
			throw new NullPointerException( "the Alert cannot be null" );
		}
		
		if ( d instanceof Alert ) {
			throw new IllegalArgumentException(
				"next Displayable cannot be an Alert" );
		}

		callInProxy.showAlert( alert, d );
	}

	final void setCurrentImpl( Alert alert, Displayable nextDisplayable ) {
		// Kept so that defaultCommand can return here after the Alert.
		this.nextDisplayable = nextDisplayable;
		setCurrentDisplayable( alert );
	}
	
	/**
		Gets the color associated with the specified color specifier.
		@param colorSpecifier The desired color's specifier
		@return The RGB color value
		@exception IllegalArgumentException If the specifier is not valid
		@see #COLOR_BACKGROUND
		@see #COLOR_FOREGROUND
		@see #COLOR_HIGHLIGHTED_BACKGROUND
		@see #COLOR_HIGHLIGHTED_FOREGROUND
		@see #COLOR_BORDER
		@see #COLOR_HIGHLIGHTED_BORDER
	*/
	public int getColor( int colorSpecifier ) {
		// Valid specifiers are 0 to colors.length - 1, that is 0 to 5.
		if ( colorSpecifier < 0 || colorSpecifier > colors.length - 1 ) {
			throw new IllegalArgumentException( "Invalid color specifier" );
		}

		return colors[ colorSpecifier ];
	}
	
	/**
		Requests that this runnable object be run later, serialized 
		with the event stream.  A null runnable is ignored.  Exceptions 
		thrown by the runnable are logged.
		@param r The Runnable object whose run() method will be 
			called later
	*/
	public void callSerially( Runnable r ) {
		if ( r != null ) {
			callInProxy.callSerially( r );
		}
	}

	/**
	 * Throwables from r are logged and not passed on, so one failing runnable does not stop the
	 * caller.
	 */
	final void callSeriallyImpl( Runnable r ) {
		try {
			r.run();
		}
		catch ( Throwable t ) {
			ErrorLogger.handleException( t );
		}
	}
	
	/**
		Requests that the item be made current, along with the Form 
		that owns it.
		@param item The Item to be made visible
		@exception NullPointerException If item is null
		@exception IllegalStateException If item is not owned by a Form
	*/
	public void setCurrentItem( Item item ) {
		if ( item == null ) {
			throw new NullPointerException( "Item cannot be null" );
		}

		if ( item.parentScreen == null || !( item.parentScreen instanceof Form )) {
			throw new IllegalStateException( "Item must be owned by a Form" );
		}

		callInProxy.showItem( item );
	}

	final void setCurrentItemImpl( Item item ) {
		if ( item != null ) {
			if ( item.parentScreen != null ) {
				// Calls the Impl form directly, so the Form is shown right away rather than
				// through the proxy.
				setCurrentImpl( item.parentScreen );
				(( Form ) item.parentScreen).setSelectedItem( item );
			}
		}
	}
	
	/**
		Gets the border style.
		@param highlighted  If the style should be for a highlighted 
			element
		@return  Always 0
	*/
	public int getBorderStyle( boolean highlighted ) {
		return 0;
	}
	
	/**
		Indicates whether the device supports color.
		@return  Always true
	*/
	public boolean isColor() {
		return true;
	}
	
	/**
		Gets the number of colors available.
		@return  The number of colors supported.
	*/
	public int numColors() {
		// 2^24 = 16,777,216, which is 8 bits per RGB channel.
		return 16777216;
	}
	
	/**
		Gets the number of distinct alpha levels available.
		@return The number of distinct alpha levels supported
		@see Graphics
		@see #numColors
	*/
	public int numAlphaLevels() {
		return 16;
	}
	
	/**
		Requests a backlight flash.
		@param duration The desired flash duration in milliseconds
		@return Always false
		@exception IllegalArgumentException If duration is negative
	*/
	public boolean flashBacklight( int duration ) {
		if ( duration < 0 ) {
			throw new IllegalArgumentException( "Duration cannot be negative" );
		}

		// The request is forwarded, but the result is always false.
		callInProxy.setIndex( duration );
		return false;
	}

	final void flashBacklightImpl( int duration ) {
	}
	
	/**
		Requests vibration; not supported.
		@param duration The desired vibration duration in 
			milliseconds
		@return Always false
		@exception IllegalArgumentException If duration is negative
	*/
	public boolean vibrate( int duration ) {
		if ( duration < 0 ) {
			throw new IllegalArgumentException( "Duration cannot be negative" );
		}

		return false;
	}
	
	/**
		Gets the best image width for the given image type.
		@param imageType One of ALERT, LIST_ELEMENT, CHOICE_GROUP_ELEMENT
		@return Always 0
		@exception IllegalArgumentException If imageType is not valid
		@see #ALERT
		@see #CHOICE_GROUP_ELEMENT
		@see #LIST_ELEMENT
	*/
	public int getBestImageWidth( int imageType ) {
		if ( imageType != ALERT && imageType != LIST_ELEMENT
			&& imageType != CHOICE_GROUP_ELEMENT ) {
			throw new IllegalArgumentException( "Invalid image type" );
		}

		return 0;
	}
	
	/**
		Gets the best image height for the given image type.
		@param imageType One of ALERT, LIST_ELEMENT, CHOICE_GROUP_ELEMENT
		@return Always 0
		@exception IllegalArgumentException If imageType is not valid
		@see #getBestImageWidth(int)
		@see #ALERT
		@see #CHOICE_GROUP_ELEMENT
		@see #LIST_ELEMENT
	*/
	public int getBestImageHeight( int imageType ) {
		if ( imageType != ALERT && imageType != LIST_ELEMENT
			&& imageType != CHOICE_GROUP_ELEMENT ) {
			throw new IllegalArgumentException( "Invalid image type" );
		}

		return 0;
	}

	private MidletHost getMIDletModel() {
		return ( MidletHost ) midletInfo.hmvcComponent.getModel();
	}
	
	Display() {
		midletInfo = ( MIDletContext ) (( SystemThreadGroup )
			Thread.currentThread().getThreadGroup()).getAttachment();

		// Registering the Display here is what makes getDisplay find it from this context.
		displayTable.put( midletInfo, this );
		initialize();
	}

	private void initialize() {
		// Listeners come first because createProxies wraps callInListener. createAccessor then
		// sets midletInfo.screen.
		createListeners();
		createProxies();
		createAccessor();

		theWindow = midletInfo.displayInfo.getWindow();

		theSurface = theWindow.createSurface();
	}

	private void createListeners() {
		callInListener = new DisplayBridge( this );
	}

	private void createProxies() {
		DisplaySink callback = new DisplaySink( callInListener );
		callInProxy = ( DisplayProxy ) midletInfo.messageQueue.createEndpoint( callback,
			DisplayControl.family );
		callInProxy.bind( callback, midletInfo.messageQueueThread );

		new MidletSuiteBinding( this, midletInfo.messageQueue,
			callInProxy );
	}

	private void createAccessor() {
		midletInfo.displayAccessor = new GameCanvasDisplayBridge( this );
	}

	
	final void hideDisplay() {
		isShown = false;

		// Hiding resets the window to mode 0 before the current Displayable is told.
		setDefaultDisplayMode();

		if ( currentDisplayable != null ) {
			currentDisplayable.onHide();
		}
	}

	final void showDisplay() {
		isShown = true;

		if ( currentDisplayable != null ) {
			setDisplayMode( currentDisplayable.getData().displayMode );
			currentDisplayable.onShow();
		}
		else {
			setDefaultDisplayMode();
		}
	}

	private void setDefaultDisplayMode() {
		setDisplayMode( 0 );
	}

	void displayModeChanged( Displayable d, int mode ) {
		if ( currentDisplayable == d ) {
			setDisplayMode( mode );
		}
	}

	private void setDisplayMode( int mode ) {
		if ( mode == displayMode ) {
			return;
		}

		displayMode = mode;
		// The mode number only chooses the window bounds; see getDisplayRect.
		theWindow.setBounds( getDisplayRect( displayMode ));
	}

	// Window bounds for a display mode; any other mode uses the mode body area.
	Rect getDisplayRect( int mode ) {
		Rect rect;

		switch ( mode ) {
			case 1:
				// Full screen width, with the height set to the bottom coordinate of the mode
				// body.
				rect = new Rect( Skin.screenBounds );
				rect.setHeight( Skin.modeBodyBounds.bottom() );
				break;
			case 2:
				rect = new Rect( Skin.screenBounds );
				rect.setHeight( Skin.taskBarTextBounds.bottom() );
				break;
			case 3:
				rect = new Rect( Skin.screenBounds );
				break;
			// Mode 0 and any unknown value use the mode body area.
			default:
				rect = new Rect( Skin.modeBodyBounds );
				break;
		}

		return rect;
	}

	final void closeDisplay() {
		// Set first, so that later setCurrentDisplayable calls only record the display and switch
		// nothing.
		isClosed = true;

		if ( currentDisplayable != null ) {
			currentDisplayable.getData().shown = false;
			currentDisplayable.onSetPrevious();
			currentDisplayable = null;
		}

		if ( isShown ) {
			setDefaultDisplayMode();
		}

		// After removal, getDisplay returns null for this context.
		displayTable.remove( midletInfo );
		dispose();
	}

	private void dispose() {
		midletInfo.messageQueue.releaseEndpoint( callInProxy );
	}

	private void setCurrentDisplayable( Displayable d ) {
		// Recorded even when the Display is closed.
		d.getData().display = this;

		if ( !isClosed ) {
			// Order matters: the old Displayable is notified, the mode is applied, and the new
			// component is built, made current and shown. The old one is hidden only after the new
			// one is visible.
			previousDisplayable = currentDisplayable;
			currentDisplayable = d;

			if ( previousDisplayable != null ) {
				previousDisplayable.onSetPrevious();
			}

			if ( isShown ) {
				setDisplayMode( d.getData().displayMode );
			}

			d.replaceComponent();
			d.onSetCurrent();

			if ( isShown ) {
				d.onShow();
			}

			getMIDletModel().showChild( d.getComponent() );

			if ( previousDisplayable != null && isShown ) {
				previousDisplayable.onHide();
			}
		}
	}

	boolean isShown() {
		return isShown;
	}

	void defaultCommand( Command cmd, Displayable d ) {
		// Goes back to the Alert's follow-up if one is set, otherwise to the previous Displayable.
		// This passes through the asynchronous setCurrent.
		if ( nextDisplayable != null ) {
			setCurrent( nextDisplayable );
		}
		else if ( previousDisplayable != null ) {
			setCurrent( previousDisplayable );
		}
	}
}

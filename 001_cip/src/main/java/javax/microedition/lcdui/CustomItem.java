package javax.microedition.lcdui;

import cip.cfg.DeviceFeatures;
import cip.cfg.KeyConfig;
import cip.g3.display.Rect;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.CustomItemAccessor;
import cip.midp.ui.LifecycleControl;
import cip.midp.ui.LifecycleProxy;
import cip.midp.ui.LifecycleSink;
import cip.midp.ui.ExtendedLayout;
import cip.midp.ui.KeyMapper;

/**
	A custom item for a Form.  Subclass this to implement a custom UI
	control to be used in a Form.  If you simply wish to have a graphic
	with some text caption, use ImageItem or StringItem.
*/
public abstract class CustomItem extends Item {
	/**
		Interaction mode bit for horizontal traversal within the item.
		@see #getInteractionModes
		@see #traverse
	*/
	protected static final int TRAVERSE_HORIZONTAL = 1;
	
	/**
		Interaction mode bit for vertical traversal within the item.
		@see #getInteractionModes
		@see #traverse
	*/
	protected static final int TRAVERSE_VERTICAL = 2;
	
	/**
		Interaction mode bit for key presses.
		@see #getInteractionModes
		@see #keyPressed(int)
	*/
	protected static final int KEY_PRESS = 4;
	
	/**
		Interaction mode bit for key releases.
		@see #getInteractionModes
		@see #keyReleased(int)
	*/
	protected static final int KEY_RELEASE = 8;
	
	/**
		Interaction mode bit for key repeats.
		@see #getInteractionModes
		@see #keyRepeated(int)
	*/
	protected static final int KEY_REPEAT = 16;
	
	/**
		Interaction mode bit for pointer presses.
		@see #getInteractionModes
		@see #pointerPressed(int,int)
	*/
	protected static final int POINTER_PRESS = 32;
	
	/**
		Interaction mode bit for pointer releases.
		@see #getInteractionModes
		@see #pointerReleased(int,int)
	*/
	protected static final int POINTER_RELEASE = 64;
	
	/**
		Interaction mode bit for pointer drags.
		@see #getInteractionModes
		@see #pointerDragged(int,int)
	*/
	protected static final int POINTER_DRAG = 128;
	
	/**
		No interaction modes.
	*/
	protected static final int NONE = 0;

	/**
	 * Collects the region to repaint and whether a request is already pending; it is also the lock
	 * that repaint and repaintImpl share.
	 */
	private CustomItemState repaintState = new CustomItemState( this );

	private LifecycleProxy theCustomItemProxy;
	private LifecycleControl theCustomItemListener;
	private CustomItemAccessor customItemAccessor;
	private final Object lock = new Object();

	/**
		Constructs a new CustomItem.
		@param label The label of the CustomItem
	*/
	protected CustomItem( String label ) {
		// The accessor must exist before ExtendedLayout is built, because the layout receives
		// customItemAccessor and would otherwise get null.
		createAccessor();

		itemData = new ExtendedLayout( label, customItemAccessor, this );
		initialize();
	}
	
	/**
		Gets the game action associated with the key code.
		@param keyCode The keyCode of the event.
		@return An integer describing the game action.
		@exception IllegalArgumentException If the key code is not valid
		@see Canvas#getGameAction
	*/
	public int getGameAction( int keyCode ) {
		// KeyMapper returns -1 for a code it cannot map, and that becomes an
		// IllegalArgumentException.
		int action = KeyMapper.keyToIndex( keyCode );

		if ( action == -1 ) {
			throw new IllegalArgumentException( "Invalid Key Code : " 
				+ keyCode );
		}

		return action;
	}
	
	/**
		Returns a mask of interactions that this CustomItem can service.
		Vertical traversal and key events are always supported; horizontal
		traversal and pointer events depend on the device.
		@return The mask of supported interaction modes
		@see #KEY_PRESS
		@see #KEY_RELEASE
		@see #KEY_REPEAT
		@see #TRAVERSE_HORIZONTAL
		@see #TRAVERSE_VERTICAL
		@see #POINTER_PRESS
		@see #POINTER_RELEASE
		@see #POINTER_DRAG
		@see #NONE
	*/
	protected final int getInteractionModes() {
		// These four bits are always reported. With pointer support but no directional keys the
		// mask is 2|4|8|16|32|64|128 = 254; with both it is 255.
		int modes = TRAVERSE_VERTICAL | KEY_PRESS | KEY_RELEASE | KEY_REPEAT;

		if ( KeyConfig.hasDirectionalKeys() ) {
			modes |= TRAVERSE_HORIZONTAL;
		}

		if ( DeviceFeatures.hasPointer() ) {
			modes |= POINTER_PRESS | POINTER_RELEASE | POINTER_DRAG;
		}

		return modes;
	}
	
	/**
		Notification to this CustomItem that the size of its content 
		area has changed.
		@param w The new width of the content area
		@param h The new height of the content area
	*/
	protected void sizeChanged( int w, int h ) {
	}
	
	/**
		Notifies the system that the Item's size or appearance has 
		changed.
		
		<P>
		If the CustomItem doesn't have a parent Form then this method 
		will have no effect.
	*/
	protected final void invalidate() {
		// Without a parent Form no request is sent at all.
		if ( parentScreen != null ) {
			theCustomItemProxy.start();
		}
	}
	
	/**
		Notifies the parent Form that this item's data has changed.
	*/
	final void invalidateImpl() {
		if ( parentScreen != null ) {
			( ( Form ) parentScreen ).itemDataChanged( this, null );
		}
	}

	/**
		Requests that the entire bounds of the CustomItem be repainted.
		@see #paint(Graphics g,int,int)
	*/
	protected final void repaint() {
		// Covers the whole item at its current layout size. A width or height of 0 makes the
		// request a no-op, because the region form needs both sizes positive.
		ExtendedLayout itemData = ( ExtendedLayout ) this.itemData;
		repaint( 0, 0, itemData.width, itemData.height );
	}
	
	/**
		Requests that a region of the CustomItem be repainted.  Regions 
		with a non-positive size or starting outside the item are 
		ignored.
		@param x The x of the upper-left corner of the rectangular 
			region to be repainted
		@param y The y of the upper-left corner of the rectangular 
			region to be repainted
		@param w The width of the rectangular region to be repainted
		@param h The height of the rectangular region to be repainted
		@see #paint(Graphics g,int,int)
	*/
	protected final void repaint( int x, int y, int w, int h ) {
		// The union of bounds and the pending flag change together under this lock, so repaintImpl
		// cannot reset them halfway through.
		synchronized ( repaintState ) {
			ExtendedLayout itemData = ( ExtendedLayout ) this.itemData;

			// The origin must lie before the item's width and height, but negative x or y is
			// accepted and the size is not clipped. With a width of 100, repaint(90, 0, 50, 10)
			// stores a region reaching x = 140.
			if (( w > 0 ) && ( h > 0 )) {
				if (( x < itemData.width ) && ( y < itemData.height )) {
					Rect rect = new Rect( x, y, w, h );
					repaintState.bounds.unionWith( rect );

					// Only the first request after a reset reaches the proxy; later calls just
					// grow the bounds until repaintImpl clears the flag.
					if ( !repaintState.needsRepaint ) {
						// Collect the bounds for the repaint.
						// Send the request for a repaint.
						// This collects all the repaint regions that happen
						// while an event is being processed. When the first
						// paint request comes in, the event is submitted.
						theCustomItemProxy.stop();

						repaintState.needsRepaint = true;
					}
				}
			}
		}
	}

	/**
		Repaints the collected region through the parent Form and 
		resets the pending repaint state.
	*/
	final void repaintImpl() {
		// Runs under the same lock as repaint, so regions added meanwhile go into the next cycle.
		synchronized ( repaintState ) {
			if ( repaintState.needsRepaint ) {
				if ( parentScreen != null ) {
					( ( Form ) parentScreen ).repaintCustomItemContent( this,
						repaintState.bounds );
				}

				// The flag and bounds are reset even when there is no parent, so a stale region is
				// never kept for a later Form.
				repaintState.needsRepaint = false;
				repaintState.bounds.setBounds( 0, 0, 0, 0 );
			}
		}
	}
	
	/**
		Draw the contents of the CustomItem using the Graphics class.
		@param g The Graphics object to be used for rendering the 
			CustomItem
		@param w The current width in pixels available for rendering
			the CustomItem
		@param h The current height in pixels available for 
			rendering the CustomItem
	*/
	protected abstract void paint( Graphics g, int w, int h );
	
	/**
		Notification that traversal has occurred within this CustomItem.
		The default implementation does not support internal traversal.
		@param dir The direction of traverse
		@param vwidth The width of the viewport into which this item 
			can render itself
		@param vheight The height of the viewport into which this item 
			can render itself
		@param visRect_inout A 4-element int array to be filled with 
			the visible rectangle parameters
		@return true if this item has traversed its internal elements, 
			and false otherwise
		@see #TRAVERSE_HORIZONTAL
		@see #TRAVERSE_VERTICAL
	*/
	protected boolean traverse( int dir, int vwidth, int vheight,
		int[] visRect_inout ) {
		// Returning false tells the caller that this item has no internal traversal.
		return false;
	}

	/**
		Called when traversal leaves this CustomItem.
	*/
	protected void traverseOut() {
	}

	/**
		Called when the item is no longer visible.
		@see #showNotify
	*/
	protected void hideNotify() {
	}
	
	/**
		Called when the item becomes visible.
		@see #hideNotify
	*/
	protected void showNotify() {
	}
	
	/**
		Notifies this CustomItem that a key has been pressed.
		@param keyCode The key code of the key that has been pressed
	*/
	protected void keyPressed( int keyCode ) {
	}
	
	/**
		Notifies this CustomItem that a key has been released.
		@param keyCode the key code of the key that has been released
	*/
	protected void keyReleased( int keyCode ) {
	}
	
	/**
		Notifies this CustomItem that a key has been repeated.
		@param keyCode The key code of the key that was pressed
	*/
	protected void keyRepeated( int keyCode ) {
	}
	
	/**
		Called when there has been a pointer press in the CustomItem.
		@param x The x of the pointer location, relative to the origin 
			of the CustomItem
		@param y The y of the pointer location, relative to the 
			origin of the CustomItem
	*/
	protected void pointerPressed( int x, int y ) {
	}
	
	/**
		Called when there has been a pointer release in the CustomItem.
		@param x The x of the pointer location, relative to the 
			origin of the CustomItem
		@param y The y of the pointer location, relative to the origin 
			of the CustomItem
	*/
	protected void pointerReleased( int x, int y ) {
	}
	
	/**
		Called when there has been a pointer drag in the CustomItem.
		@param x the x pointer location, relative to the origin of 
			the CustomItem
		@param y the y pointer location, relative to the origin of 
			the CustomItem
	*/
	protected void pointerDragged( int x, int y ) {
	}

	/**
		Requests the minimum width of the content portion of the 
		CustomItem.
		@return The minimum allowable width of the CustomItem
	*/
	protected abstract int getMinContentWidth();
	
	/**
		Requests the minimum height of the content portion of the 
		CustomItem.
		@return the minimum allowable height of the CustomItem
	*/
	protected abstract int getMinContentHeight();
	
	/**
		Requests the preferred width of the content portion of the 
		CustomItem.
		@param height The tentative height for the Item
		@return The preferred width of the CustomItem
	*/
	protected abstract int getPrefContentWidth( int height );
	
	/**
		Requests the preferred height of the content portion of the 
		CustomItem.
		@param width The tentative width for the Item
		@return The preferred height of the CustomItem
	*/
	protected abstract int getPrefContentHeight( int width );

	/**
	 * Called from the constructor before itemData exists, so an override must not use itemData.
	 */
	void createAccessor() {
		customItemAccessor = new CustomItemEventBridge( this );
	}

	@Override
	void createListeners() {
		// The listener must exist before createProxies wraps it in a callback.
		super.createListeners();
		theCustomItemListener = new CustomItemRepaintBridge( this );
	}

	@Override
	void createProxies() {
		super.createProxies();
		LifecycleSink callback = new LifecycleSink(
			theCustomItemListener );
		// The proxy is created for the listener type and then bound to the same callback; both
		// steps must happen before any invalidate or repaint call.
		theCustomItemProxy = ( LifecycleProxy ) midletInfo.messageQueue
			.createEndpoint( callback, LifecycleControl.family );
		theCustomItemProxy.bind( callback, midletInfo.messageQueueThread );

		new MidletSuiteBinding( this, midletInfo.messageQueue,
			theCustomItemProxy );
	}

	@Override
	void dispose() {
		super.dispose();
		// Releases the proxy made in createProxies after the superclass has disposed its own
		// parts.
		midletInfo.messageQueue.releaseEndpoint( theCustomItemProxy );
	}
}

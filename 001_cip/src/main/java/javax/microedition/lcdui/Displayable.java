/*
 * Public calls such as addCommand, setTitle and setTicker are passed through displayableProxy, an
 * endpoint on the MIDlet's message queue; the matching Impl methods then change the shared
 * DisplayableData and tell the current DisplayableModel. Subclasses must call initialize before
 * any of these calls, because the proxy is created there. When Display makes a screen current, it
 * calls replaceComponent, then onSetCurrent, then onShow. So dispModel stays null until a screen
 * is first made current.
 */
package javax.microedition.lcdui;

import cip.comp.ComponentLink;
import cip.app.AppEvent;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.DisplayableData;
import cip.midp.ui.ModelComponent;
import cip.midp.ui.ScreenControl;
import cip.midp.ui.DisplayableModel;
import cip.midp.ui.ScreenControlProxy;
import cip.midp.ui.ScreenSink2;
import cip.system.SystemThreadGroup;

import java.lang.ref.WeakReference;

public abstract class Displayable {
	/**
	 * Shared by every Displayable, so that component names stay unique across screens.
	 */
	private static Object ordinalLock = new Object();
	private static int ordinal = 0;
	
	private DisplayableData dispData;
	private DisplayableModel dispModel;
    private ComponentLink theComponent = null;

    AppEvent theFeature;
	/**
	 * Read from the constructing thread's group, so a Displayable must be built on a thread that
	 * belongs to its MIDlet.
	 */
	MIDletContext theMidletInfo = ( MIDletContext ) (( SystemThreadGroup )
		Thread.currentThread().getThreadGroup()).getAttachment();

	ScreenControlProxy displayableProxy;
	ScreenControl displayableListener;
	
	Displayable() {
	}
	
	public void addCommand( Command cmd ) {
		if ( cmd == null ) {
			throw new NullPointerException( "Command cannot be null" );
		}

		// DISMISS_COMMAND is never forwarded, so it never enters the commands list.
		if ( cmd != Alert.DISMISS_COMMAND ) {
			displayableProxy.addCommand( cmd );
		}
	}

	void addCommandImpl( Command cmd ) {
		// A command that is already present is ignored, with no notification and no onAddCommand
		// call.
		if ( dispData.commands.indexOf( cmd ) == -1 ) {
			dispData.commands.addElement( cmd );

			if ( dispModel != null ) {
				dispModel.notifyCommandsChanged();
			}

			onAddCommand( cmd );
		}
	}
	
	public void removeCommand( Command cmd ) {
		// A null command is silently ignored here, whereas addCommand throws on null.
		if ( cmd == null ) {
			return;
		}

		if ( cmd != Alert.DISMISS_COMMAND ) {
			displayableProxy.removeCommand( cmd );
		}
	}

	void removeCommandImpl( Command cmd ) {
		// Notifies the model and calls onRemoveCommand even when the command was not present.
		dispData.commands.removeElement( cmd );

		if ( dispModel != null ) {
			dispModel.notifyCommandsChanged();
		}
		
		onRemoveCommand( cmd );
	}
	
	public void setCommandListener( CommandListener l ) {
		displayableProxy.setCommandListener( l );
	}

	final void setCommandListenerImpl( CommandListener l ) {
		dispData.commandListener = l;
	}
	
	public void setTicker( Ticker t ) {
		displayableProxy.setTicker( t );
	}

	final void setTickerImpl( Ticker ticker ) {
		// Setting the same ticker again does nothing, which avoids a needless rebinding.
		if ( ticker == dispData.ticker ) {
			return;
		}

		// Only a shown screen rebinds tickers; a hidden one attaches its ticker later in
		// onSetCurrent.
		if ( dispData.shown ) {
			if ( dispData.ticker != null ) {
				dispData.ticker.setCurrentDisplayable( null );
			}

			if ( ticker == null ) {
				if ( dispModel != null ) {
					dispModel.setTickerText( "" );
				}
			}
			else {
				ticker.setCurrentDisplayable( this );
			}
		}
		
		dispData.ticker = ticker;
		updateTicker();
		onTickerChanged();
	}
	
	public void setTitle( String s ) {
		displayableProxy.setTitle( s );
	}

	final void setTitleImpl( String s ) {
		// Null is stored as an empty string, so the title held after this call is never null.
		if ( s == null ) {
			s = "";
		}

	    dispData.title = s;
	    theFeature.setLabel( s );
	    // the page of this screen takes the title, drawn at once while the page is in front
	    if ( theComponent != null ) {
	    	theComponent.getModel().setTitle( s );
	    }
	}
	
	public boolean isShown() {
		return dispData.shown;
	}

	public Ticker getTicker() {
		return dispData.ticker;
	}
	
	public String getTitle() {
		return dispData.title;
	}
	
	public int getWidth() {
		return theMidletInfo.displayAccessor.getScreenWidth();
	}
	
	public int getHeight() {
		return theMidletInfo.displayAccessor.getScreenHeight();
	}
	
	protected void sizeChanged( int width, int height ) {
	}

	void processSizeChanged( int width, int height ) {
		try {
			// Any exception thrown by the subclass is logged rather than passed up to the
			// event-dispatch caller.
			sizeChanged( width, height );
		}
		catch ( Throwable error ) {
			ErrorLogger.handleException( error );
		}
	}
	
	void updateTicker() {
		// a screen without a ticker shows an empty ticker line, not the one of the screen before
		if ( dispModel != null ) {
			dispModel.setTickerText( dispData.ticker != null ? dispData.ticker.getTickerText() : "" );
		}
	}
	
	void onAddCommand( Command cmd ) {
	}
	
	void onRemoveCommand( Command cmd ) {
	}
	
	void onTickerChanged() {
	}
		
	void onSetCurrent() {
		// The size callback runs here only while sized is false; this method never sets that flag.
		if ( !dispData.sized ) {
			processSizeChanged( theMidletInfo.displayAccessor.getScreenWidth(),
				theMidletInfo.displayAccessor.getScreenHeight() );
		}

		if ( dispData.ticker != null ) {
			dispData.ticker.setCurrentDisplayable( this );
			updateTicker();
		}
	}
	
	void onSetPrevious() {		
		if ( dispData.ticker != null ) {
			dispData.ticker.setCurrentDisplayable( null );
		}
	}

	void onShow() {
		dispData.shown = true;
	}
	
	void onHide() {
		dispData.shown = false;
	}

	/**
	 * Called each time the screen becomes current. It drops the old component after refreshing it
	 * and builds a new one from createComponent.
	 */
	void replaceComponent() {
		if ( theComponent != null ) {
			theComponent.refresh();
			theComponent = null;
		}

	    theComponent = createComponent();
		new MidletSuiteBinding( this, new WeakReference( theComponent ));

		dispModel = ( DisplayableModel ) theComponent.getModel();
		// Goes through the proxy, so the new component receives its title in a later queued call.
		setTitle( dispData.title );
		updateTicker();
	}

	void initialize( DisplayableData dispData ) {
		this.dispData = dispData;
		dispData.owner = this;

	    theFeature = new ModelComponent( dispData.title, false, 0,
			dispData );

		createAccessors();
		// The listener must exist before createProxies, which wraps it in the sink.
		createListeners();
		createProxies();

		setTitle( dispData.title );
	}

	void createAccessors() {
	}

	void createListeners() {
		displayableListener = new DisplayableBridge( this );
	}

	void createProxies() {
		ScreenSink2 callback = new ScreenSink2(
			displayableListener );
		displayableProxy = ( ScreenControlProxy ) theMidletInfo.messageQueue
			.createEndpoint( callback, ScreenControl.family );
		displayableProxy.bind( callback, theMidletInfo.messageQueueThread );

		new MidletSuiteBinding( this, theMidletInfo.messageQueue,
			displayableProxy );
	}

	void dispose() {
		if ( theComponent != null ) {
			theComponent.refresh();
		}

		theMidletInfo.messageQueue.releaseEndpoint( displayableProxy );
	}

	String createComponentName( String prefix ) {
		String componentName;

		synchronized ( ordinalLock ) {
			// The counter is pre-incremented, so prefix "Form" gives "Form1" on the first call and
			// "Form2" on the next.
			componentName = prefix + ++ordinal;
		}
		
		return componentName;
	}
	
	DisplayableData getData() {
		return dispData;
	}
	
	ComponentLink getComponent() {
		return theComponent;
	}
	
	void processKeyPressed( int keyCode ) {
	}
	
	void processKeyReleased( int keyCode ) {
	}
	
	void processKeyRepeated( int keyCode ) {
	}
	
	abstract ComponentLink createComponent();
}

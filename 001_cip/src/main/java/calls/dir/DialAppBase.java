/*
 * Base dial screen that owns a DialReservationProxy while it is shown and turns soft keys, keypad
 * keys and list selections into dialing calls on it. onStart creates and initializes the proxy,
 * turns on keypad events and subscribes CallFeaturesListener2 to the call-features property.
 * onPause and onResume stop and resume wanting the line and switch, and onDeactivate tears the
 * proxy down and drops it. The screen is also the proxy's host: it creates and destroys the
 * proxy's message endpoints, opens its dialogs and closes or exits the application on call status.
 * Subclasses may replace getStoredDialString and createCommands.
 */
package calls.dir;

import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.comp.DataProvider;
import cip.pool.ObjectCollection;
import cip.pool.StringValue2;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.ContextSettings;
import cip.app.KeyEvent;
import cip.app.KeyFeature;
import cip.callagent.CallFeaturesProperty;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

public abstract class DialAppBase extends ListScreen implements ContextSettings, CallHistoryHost {

	/**
	 * Null until onStart and again after onDeactivate; setupView and selectItem call it without a
	 * null check, so onStart must have run first.
	 */
	protected DialReservationProxy dialProxy;
	protected DataProvider screenContext;
	/**
	 * When true, onStart builds the proxy with customFeatureIds and with the two ids below as its
	 * speaker and headset feature ids; otherwise the proxy keeps its own defaults.
	 */
	private boolean hasCustomFeatures = false;
	private int[] customFeatureIds;
	private int firstFeatureId = 2049;
	private int secondFeatureId = 2050;
	/**
	 * Set in onStart and replaced by CallFeaturesListener2 on each change; createCommands reads
	 * its value for the DIAL key.
	 */
	protected CallFeaturesProperty callFeaturesProperty;
	/**
	 * Text to dial; it is read by the default getStoredDialString and by selectItem for index 0,
	 * and setupView hands it to the proxy.
	 */
	protected String dialString = "";
	protected IPropertyListener featuresListener = new CallFeaturesListener2(this);
	/** Keypad keys reach processKeyDownEvent and processKeyUpEvent once this is set. */
	private boolean keyEvents = false;
	

	public DialAppBase(final String id, final String header, final String dialString, final ComponentListener parent, final DataProvider screenRoot, final AppEvent openEvent) {
        super(id, new FeatureList(id),header, parent, openEvent, 2057, 2058);
        this.screenContext = screenRoot;
		this.dialString = dialString;
	}
	
    @Override
    protected void setupView() {
		// Runs before the list view is built so that the proxy already holds the current dial
		// string.
		this.dialProxy.setDialString(dialString);
		super.setupView();    	   	      
    }
    
	@Override
	public void onDeactivate() {
		// The reservations are released when the page goes away; the next start makes a new proxy.
		if (this.dialProxy != null) {
			this.dialProxy.activate();
			this.dialProxy = null;
		}
		super.onDeactivate();
	}
	
    /**
     * itemIndex carries the key reason for KeyFeature events and the list index for everything
     * else. Key events are always consumed, so before startKeyEvents keypad presses do nothing;
     * other events are matched on their data against CANCEL, BACKSPACE and DIAL, and any other
     * data is ignored.
     */
    @Override
    public void handleEvent(final AppEvent event, final int itemIndex) { 
		// Keypad keys: down and up, once key events are on.
		if (event instanceof KeyFeature) {
			if (keyEvents && itemIndex == AppEvent.REASON_DOWN) {
				processKeyDownEvent(((KeyFeature) event).getKeyEvent());
			} else if (keyEvents && itemIndex == AppEvent.REASON_UP) {
				processKeyUpEvent(((KeyFeature) event).getKeyEvent());
			}
			return;
		}
		final Object data = event.getData();
        if (data.equals(EditCommand.CANCEL)) {
            removeMe();
        } else if (data.equals(EditCommand.BACKSPACE)) {
			backspace();	 
        } else if (data.equals(EditCommand.DIAL)) { 
        	dialCurrent();        	
		}   
    }
	
    /** Keypad keys are typed from now on. */
    protected final void startKeyEvents() {
        keyEvents = true;
    }

    /** A keypad key went down: it is typed. */
    protected void processKeyDownEvent(final KeyEvent key) {
        onKey(key);
    }

    /** A keypad key came up. */
    protected void processKeyUpEvent(final KeyEvent key) {
    }

    /**
     * Types the first character of the key's string form, so a key whose toString is "5" adds '5';
     * the string must not be empty.
     */
    protected void onKey(final KeyEvent event) {
        final String evtText = event.toString();
		addCharacter(evtText.charAt(0));
    }
    
    /**
     * Row 0 is the current dial string and goes through dialCurrent; a row above 0 and below the
     * list size sends its DialEntry's dial string as DTMF. Example: with 3 items, index 2 holding
     * "123" sends "123", while index 3 or a negative index leaves num empty and nothing is sent.
     * An empty dial string on row 0 also sends nothing.
     */
    @Override
    protected final void selectItem(final int index){
    	final ObjectCollection items = getList();
		String num = "";
		if (index > 0 && index < items.size()){
			AppRequest req = (AppRequest)items.get(index);
			num = ((DialEntry)req.data).dialString;
		} else if (index == 0) {
			num = dialString;
		}
    	if (num.length() != 0) {
    		if (index == 0) {
    			dialCurrent();
    		} else {
    			dialProxy.sendDtmf(num);
    		}
    	}
    }
    
    
    /**
     * While another screen is on top the line and switch are no longer wanted; the proxy is marked
     * suspended, so its activeChanged callbacks cancel without releasing and onResume can want
     * them again.
     */
    @Override
    public void onPause(){
    	super.onPause();
    	setHelpIndexes(false);
    	if(this.dialProxy != null){
    		this.dialProxy.deactivate();
    	}
    }
    
    /**
     * Reattaches the call handle first, so call status reaches the proxy again, then wants the
     * line and switch back.
     */
    @Override
    public final void onResume() {
    	setHelpIndexes(true);
    	if(this.dialProxy != null){
    		this.dialProxy.bindCall();
        	this.dialProxy.restoreLines();    	
    	}    	
    }
		
    /**
     * Mirrors onStart: the listener added there is removed before the base stop.
     */
    @Override
    protected void onStop() {
    	setHelpIndexes(false);
    	this.callFeaturesProperty.removeListener(featuresListener);    	
    	super.onStop();
	}

	/**
	 * The base onStart runs last, after the proxy and the call-features property exist, so
	 * anything it calls can use both.
	 */
	@Override
	protected void onStart() {
    	// The proxy is made when the page starts, before the subclasses' onStart use it.
    	if (this.dialProxy == null) {
    	if(hasCustomFeatures){
    		this.dialProxy = new DialReservationProxy(this, customFeatureIds, firstFeatureId, secondFeatureId, getApplicationProxy());
    	} else {
    		this.dialProxy = new DialReservationProxy(this, getApplicationProxy()); 
    	}
    	this.dialProxy.initialize();
    	this.startKeyEvents();
    	}
        notifyUpdateToView();
        setHelpIndexes(true);
		try {
			// onStart (before setupView) and buildSoftKeys dereference this property, so they rely on this lookup
			// succeeding.
			this.callFeaturesProperty = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		} catch (PropertyException e) {
		
		}
		this.callFeaturesProperty.addListener(featuresListener);    	
        super.onStart();
	}
	
    /**
     * Sends getStoredDialString rather than the field, so a subclass override decides what row 0
     * and the DIAL key dial.
     */
    public void dialCurrent() {
		dialProxy.sendDtmf(getStoredDialString());
	}

	public boolean supportsDialing() {
		return true;
	}
	
	public StringValue2 getInputMode() {
		return KateProperty.DIAL_MODE;
	}
    
	@Override
	protected AppEvent[] createCommands() {
		// Four soft-key slots, with slot 2 left null so no command sits there. The DIAL key's
		// value comes from the call-features property, so this needs the lookup in onStart and is
		// rerun by CallFeaturesListener2 on each change.
		AppEvent[] keys = new AppEvent[4]; 
		keys[0] = EditCommand.create(EditCommand.DIAL, 2059); 
		keys[0].setValue(this.callFeaturesProperty.getValue());
		keys[1] = EditCommand.create(EditCommand.BACKSPACE, 2061);  
        keys[2] = null;
        keys[3] = EditCommand.create(EditCommand.CANCEL, 2063);
        
        return keys;
	} 
	
    @Override
    public void closeWindow() {
    	// Reached from the proxy when call status is CLOSE.
    	getApplicationProxy().close(CloseReason.USER_EXIT);
    }
    
	@Override
	public void openDialog(final ComponentLink link) {
        // Used by the proxy for the busy-line dialog on a local DIAL status: the link is added as
        // a child first, then opened by its model name.
        addChild(link);
        openChild(link.getModelName());
    }
	
    @Override
    public void showInfo() {    	
		// Reached from the proxy on ERROR and INFO status: phrase 532 is shown for 3000, then the
		// application exits with TIMEOUT.
		getApplicationProxy().showMessage(Phrases.getPhrase(532), 3000, 0);			
		getApplicationProxy().exit(CloseReason.TIMEOUT);		
	}
        
    @Override
    public SinkEndpoint resolve(final MessageFamily family, final MessageSink listener) {
		return getApplicationProxy().createEndpoint(family, listener);
	}
	
	@Override
	public void dispatch(final SinkEndpoint handle) {
		getApplicationProxy().destroyEndpoint(handle);
	}
	
    /**
     * Sets the help indexes of the dial pad keys
     * @param helpOn true = show help, false = no help
     */
    protected void setHelpIndexes(boolean helpOn){
    	// Called with true from onStart and onResume and with false from onPause and onStop; each
    	// of the twelve dial-pad keys gets one of two help indexes.
    	if (helpOn){
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_0).setHelpIndex(2068);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_1).setHelpIndex(2069);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_2).setHelpIndex(2070);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_3).setHelpIndex(2071);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_4).setHelpIndex(2072);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_5).setHelpIndex(2073);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_6).setHelpIndex(2074);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_7).setHelpIndex(2075);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_8).setHelpIndex(2076);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_9).setHelpIndex(2077);
	        getApplicationProxy().getKeyItem(KeyEvent.HASH).setHelpIndex(2079);  
			getApplicationProxy().getKeyItem(KeyEvent.STAR).setHelpIndex(2078);
    	} else {
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_0).setHelpIndex(2000);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_1).setHelpIndex(2001);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_2).setHelpIndex(2002);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_3).setHelpIndex(2003);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_4).setHelpIndex(2004);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_5).setHelpIndex(2005);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_6).setHelpIndex(2006);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_7).setHelpIndex(2007);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_8).setHelpIndex(2008);
			getApplicationProxy().getKeyItem(KeyEvent.DIGIT_9).setHelpIndex(2009);
	        getApplicationProxy().getKeyItem(KeyEvent.HASH).setHelpIndex(2011);  
			getApplicationProxy().getKeyItem(KeyEvent.STAR).setHelpIndex(2010);
    	}
    }
    
    public String getDialString() {
        return dialString;
    }

    //subclasses can override this to return the string to dial
    protected String getStoredDialString(){
    	return dialString;
    }	
}

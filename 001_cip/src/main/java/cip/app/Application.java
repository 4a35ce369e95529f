/*
 * Base class for application modules whose screen, focus and idle handling run through the
 * application manager found via SystemManager. Load order matters: onPreload reads appId, onLoad
 * has the manager build the ApplicationScreen environment from two queue sinks made by createSink,
 * registers with the help manager, reserves the idle resource and finally runs initialize().
 * onUnload undoes this in reverse and ends with onStop(). Almost every state and feature accessor
 * forwards to the environment and quietly returns a default or does nothing while no environment
 * is bound. The focus callbacks only log, except lostFocus, which hands focus back through
 * yieldFocus.
 */
package cip.app;

import cip.help.HelpController;
import cip.help.HelpService;
import cip.help.InfoListener;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.push.ResponseCallback;
import cip.system.ConnectionListener;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SystemManager;
import cip.system.SystemModule;

/**
 * Application lifecycle management class.
 *
 */
public abstract class Application extends SystemModule implements InfoListener, ConnectionListener {

	/** Undefined application Id. */
	public static final int APP_ID_UNDEFINED = 0;

	/** Local applications ID range start. */
	public static final int APP_ID_LOCAL_FIRST = 1;
	/** Local applications ID range end. */
	public static final int APP_ID_LOCAL_LAST = 100;


	/** Application State Normal */
	public static final int STATE_NORMAL = 0;

	/** Application State Alerting */
	public static final int STATE_ALERTING = 1;

	/** Private constant defining the appId property. */
	private static final String APP_ID_PROPERTY = "appId";

	/** Constant used in raise call, when the application requires focus. */
	public static final int DEMAND_FOCUS = 1;

	/** Constant used in raise call, when the application requests focus. */
	public static final int REQUEST_FOCUS = 2;

	/** The environment associated with this application. */
	private ApplicationScreen environment = null;

	/** Numeric identifier of the application, read from the appId parameter. */
	private int appId = APP_ID_UNDEFINED;

	/** The state of this boolean is true if the application is raised by User.
	 *	Otherwise its false.
	 */
	private boolean openedByUser = false;

	/** Event listener router. */
	private final ApplicationEventRouter listener = new ApplicationEventRouter(this);

    /**
     * Set in onLoad only when a help manager exists, so it stays null on systems without one.
     */
    protected HelpService helpInterface;

    /**
     * Created in every onLoad from the module named "application.idlephone", with this object as
     * its callback listener; onUnload and setIdleEnabled dereference it, so both expect onLoad to
     * have run first.
     */
    protected Reservation idleTimer;

	/**
	 * Returns the numeric identifier of the application.
	 * @return the numeric identifier of the application; <tt>APP_ID_UNDEFINED</tt> value is returned if the identifier
	 * has not been specified by the appId parameter
	 */
	public final int getAppId() {
		return appId;
	}

	/**
	 * Returns the application environment associated with this application.
	 * @return the application environment of the application
	 */
	public final ApplicationScreen getEnvironment() {
		// Stays null until setApplicationEnvironment binds a screen; every forwarding accessor
		// below checks for this.
		return environment;
	}

	/**
	 * Returns this application's push handler (<tt>ResponseCallback</tt>), if it supports one.
	 * The default implementation returns <tt>null</tt> - any application that is supposed
	 * responsive to push should override this method.
	 *
	 * @return push handler (<tt>ResponseCallback</tt>) of this application or <tt>null</tt>
	 */
	public ResponseCallback getPushHandler() {
		return null;
	}

	/**
	 * Gets the openedByUser flag.
	 * @return the boolean indicator of the openedByUser state of <tt>Application</tt>
	 */
	public final boolean getOpenedByUser() {
		return openedByUser;
	}

	/**
	 * Sets the openedByUser flag.
	 * @param openedByUser, indicating if application is openedByUser State
	 */
	public final void setOpenedByUser(boolean openedByUser) {
		this.openedByUser = openedByUser;
	}

	/**
	 * Sets the environment associated with this application.
	 */
	final void setApplicationEnvironment(ApplicationScreen environment) {
		// Package-private, so only code in cip.app can bind the screen; every delegating getter
		// and setter reads this one field.
		this.environment = environment;
	}

	/**
	 * Indicates that this application wants to get focus.
	 * Calling this method is equivalent to calling <tt>raise(true);</tt>.
	 * @see #raise(int)
	 * @see #raise(boolean)
	 */
	public final void raise(){
		// Forwards DEMAND_FOCUS, which makes raise(int) pass atTop as true.
		raise(DEMAND_FOCUS);
	}

	/**
	 * Indicates that this application wants to get focus, with the <tt>DEMAND_FOCUS</tt> mode.
	 * @param atTop passed to the application manager; if <tt>false</tt> the application is only
	 * raised when it is directly below the top one
	 * @see #raise()
	 */
	public final void raise(boolean atTop) {
		// With atTop false the manager raises only an application at index 1: for index 3,
		// goingTop becomes 2, so nothing happens.
		SystemManager.getApplicationManager().raiseApplication(this, atTop, DEMAND_FOCUS);
	}

	/**
	 * Indicates that this application wants to get focus.
	 * <p>If the argument <tt>requestMode</tt> is <tt>DEMAND_FOCUS</tt>, then this method is equivalent to calling <tt>raise()</tt>.
	 * @param requestMode the focus request mode, <tt>DEMAND_FOCUS</tt> or <tt>REQUEST_FOCUS</tt>
	 * @see #raise()
	 */
	public final void raise(int requestMode) {
		// Always passes true, so the manager may raise the application from any position below the
		// top; requestMode reaches the focus request unchanged.
		SystemManager.getApplicationManager().raiseApplication(this, true, requestMode);
	}

	/**
	 * Indicates that this application is to be minimized.
	 */
	public final void minimize(){
		// The manager moves the screen to the end of its list and, unless the screen is locked,
		// highlights it and removes it from its descriptor.
		SystemManager.getApplicationManager().minimizeApplication(this);
	}

	/**
	 * Tells the application manager that this application gives up focus.
	 */
	protected final void yieldFocus(){
		// The manager completes the handover only if this environment is the one currently
		// lowering; otherwise the yield is logged and ignored.
		SystemManager.getApplicationManager().onYield(environment);
	}

	/**
	 * Tells the application manager that this application keeps focus.
	 */
	protected final void noYieldFocus(){
		// Keeps focus here: the manager gives the waiting raising environment a select call, drops
		// it and then checks for an inactive top application.
		SystemManager.getApplicationManager().onYieldNoChange(environment);
	}


	/**
	 * Indicates that this application is to be moved to the bottom of the application queue.
	 */
	public final void lower(){
		// The manager reinserts the screen below the one that was below it, just before the first
		// inactive or locked screen after that, or at the end if there is none.
		SystemManager.getApplicationManager().lowerApplication(this);
	}

	/**
	 * Indicates that this application is to be moved to the last place of the application queue.
	 */
	public final void lowerFully() {
		SystemManager.getApplicationManager().lowerFullyApplication(this);
	}

    /**
     * Returns the default flags of the application.
     * @return the flags; 0 in the default implementation
     */
    public int getDefaultFlags() {
        return 0;
    }

    /**
     * Returns the custom view of the application.
     * @return custom view
     */
    protected abstract Object getCustomView();

    /**
	 * Check if this application is the one that has current focus.
	 * @return <tt>true</tt> if the application has focus
	 */
	public final boolean isInFocus(){
		// The manager can be null before the manager's onPreload has run or after its onUnload, so
		// this answers false instead of throwing.
		ApplicationManager manager = SystemManager.getApplicationManager();
		if(manager == null)
			return false;
		// Compares this object with the application owning the manager's in-focus environment,
		// which is null when nothing has focus.
		return equals(manager.getFocusedApplication());
	}

	/**
	 * Check if this application is currently active.
	 *
	 * @return <tt>true</tt> if the application is active
	 * @see #setActive
	 */
	public final boolean isActive() {
		return environment != null ? environment.isActive() : false;
	}

	/**
	 * Set the application's active state in its environment.
	 *
	 * @param active the new state of the application: <tt>true</tt>
	 * if the application is to become active, <tt>false</tt> otherwise
	 * @param reason the reason of the state change
	 * @see #isActive
	 */
	public final void setActive(boolean active, CloseReason reason) {
		// Ignored while no environment is bound.
		if(environment != null)
			environment.setActive(active, reason);
	}

	/**
	 * Called by the application when its feature is invoked while it is
	 * inactive. The application manager is notified about it.
	 */
	public final void featureInvokedApplicationInactive() {
		// closeApplication only passes this environment on to the manager's onFocusChange.
		SystemManager.getApplicationManager().closeApplication(this);
	}

	/**
	 * Gets the application's state.
	 * @return the application's state: one of the STATE_* values
	 */
	public final int getApplicationState() {
		return environment != null ? environment.getApplicationState() : STATE_NORMAL;
	}

	/**
	 * Sets the application's state.
	 * @param state the application state, one of the STATE_* values
	 */
	public final void setApplicationState (int state) {
		if(environment != null)
			environment.setState(state);
	}

	/**
	 * Gets the currently set dynamic application features.
	 *
	 * @return the array of dynamic application features; never returns null
	 * @see #setDynamicFeatures(AppEvent[])
	 */
	public final AppEvent[] getDynamicFeatures() {
		// A fresh empty array is built on every call, so callers never have to check for null.
		return environment != null ? environment.getDynamicFeatures() : new AppEvent[0];
	}

	/**
	 * Sets the application's dynamic features.
	 * @param features the dynamic features to set
	 */
	public final void setDynamicFeatures(AppEvent[] features) {
		if(environment != null)
			environment.setDynamicFeatures(features);
	}

	/**
	 * Gets the application's feature, corresponding to the specified keypad key. Returns <tt>null</tt>
	 * if there is no environment.
	 *
	 * @param key the keypad key to get the feature for
	 * @return the feature corresponding to the keypad key, or <tt>null</tt> if there is none
	 */
	public final AppEvent getKeypadFeature(KeyEvent key) {
		return environment != null ? environment.getKeypadFeature(key) : null;
	}

	/**
	 * Sets the application's feature, corresponding to the specified keypad key.
	 *
	 * @param key the keypad key for which to set the specified feature
	 * @param feature the feature to register
	 */
	public final void setKeypadFeature(KeyEvent key, AppEvent feature) {
		if(environment != null)
			environment.setKeypadFeature(key, feature);
	}

	/**
	 * Gets the application's feature for the specified navigation key. Returns <tt>null</tt>
	 * if there is no environment.
	 *
	 * @param navigationKey the navigation key
	 * @return the navigation application feature, or <tt>null</tt> if there is none
	 */
	public final AppEvent getNavigationFeature(NavigationFeatures navigationKey) {
		return environment != null ? environment.getNavigationFeature(navigationKey) : null;
	}

	/**
	 * Sets this application's feature for the specified navigation key.
	 *
	 * @param navigationKey the navigation key
	 * @param feature the feature to set
	 */
	public final void setNavigationFeature(NavigationFeatures navigationKey, AppEvent feature) {
		if(environment != null)
			environment.setNavigationFeature(navigationKey, feature);
	}

	/**
	 * Gets the application's dynamically assigned status.
	 *
	 * @return the status text, or <tt>null</tt> if there is no environment
	 */
	public final StatusText getStatus() {
		return environment != null ? environment.getStatus() : null;
	}

	/** Sets this application status to the specified text.
	 *
	 * @param status the status text to set
	 */
	public final void setStatus(StatusText status) {
		if(environment != null)
			environment.setStatus(status);
	}

	/** Sets the application status.
	 *
	 * @param status the status text to set
	 * @param typeId the id passed with the status update
	 */
	public final void setStatus(StatusText status, long typeId) {
		if(environment != null)
			environment.setStatus(status, typeId);
	}

	/**
	 * Called when the application is about to get focus. Logs the event.
	 *
	 * @param currentView the environment of the application
	 * @see #gotFocus
	 * @see #lostFocus
	 * @see #noGotFocus
	 */
	protected final void gettingFocus(ApplicationScreen currentView) {
		if (AppLogHolder.isLoggable(LogLevel.INFO)) {
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "gettingFocus");
		}
	}

	/**
	 * Called when the application has got the focus. Logs the event.
	 * @param currentView the environment of the application
	 * @see #gettingFocus(ApplicationScreen)
	 * @see #noGotFocus(ApplicationScreen)
	 */
	protected void gotFocus(ApplicationScreen currentView) {
		if (AppLogHolder.isLoggable(LogLevel.INFO)) {
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "gotFocus");
		}
	}

	/**
	 * Called when the application has lost focus. Logs the event and yields focus.
	 * @param currentView the environment of the application
	 * @param reaction the focus request option of the change
	 * @see #gettingFocus(ApplicationScreen)
	 * @see #gotFocus(ApplicationScreen)
	 */
	protected void lostFocus(ApplicationScreen currentView, int reaction) {
		if (AppLogHolder.isLoggable(LogLevel.INFO))
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "lostFocus");
		// The manager clears its lowering environment only in onYield or onYieldNoChange, so an
		// override that skips super should call yieldFocus or noYieldFocus itself.
		yieldFocus();
	}

	/**
	 * Called when the application has not got the focus. Logs the event.
	 *
	 * @param currentView the environment of the application
	 * @see #gettingFocus(ApplicationScreen)
	 * @see #gotFocus(ApplicationScreen)
	 * @see #lostFocus(ApplicationScreen,int)
	 */
	protected void noGotFocus(ApplicationScreen currentView) {
		if (AppLogHolder.isLoggable(LogLevel.INFO))
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "noGotFocus");
	}

	/**
	 * Called when the application has been minimized. Logs the event.
	 * @param currentView the environment of the application
	 */
	protected void minimized(ApplicationScreen currentView) {
		if (AppLogHolder.isLoggable(LogLevel.INFO)) {
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "minimized");
		}
	}

	/**
	 * Called when a feature of the application is invoked.
	 * The default implementation just logs a message.
	 *
	 * @param featureName the invoked feature
	 * @param selectedIndex the index passed with the invocation
	 */
	protected void onItemSelected (AppEvent featureName, int selectedIndex) {
		if (AppLogHolder.isLoggable(LogLevel.INFO)) {
			// getLabel is evaluated only while INFO logging is on.
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "featureInvoked ( " + featureName.getLabel() + " )");
		}
	}

	/**
	 * Reads the application identifier from the appId parameter once the base preload has succeeded.
	 */
	@Override
	protected boolean onPreload() {
		// The appId parameter is read only when the base preload succeeded; the base result is
		// returned unchanged either way.
		boolean onPreload = super.onPreload();
		if (onPreload) {
			try {
				IntegerProperty prop = (IntegerProperty) getParameter(APP_ID_PROPERTY);
				// A missing parameter leaves appId at APP_ID_UNDEFINED, and so does a parameter of
				// another type, through the catch below.
				if (prop != null) {
					appId = prop.getValue();
				}
			} catch (ClassCastException cex) {
				// the parameter is not an integer; the identifier stays undefined
			}
		}
		return onPreload;
	}

	/**
	 * Creates the application environment, registers with the help manager, reserves the
	 * idle resource and then calls <tt>initialize()</tt>.
	 */
	@Override
	protected final boolean onLoad() {
		// Each sink from createSink is attached to this module's queue, and the returned proxies
		// are cast to the descriptor and context-settings types. The manager then adds the new
		// environment to the end of its list and registers this object as a module listener.
		SystemManager.getApplicationManager().createEnvironment(this,
															    (ApplicationDescriptor)getQueueManager().createEndpoint(createSink(ApplicationDescriptor.family), ApplicationDescriptor.family),
															    (ContextSettings)getQueueManager().createEndpoint(createSink(ContextSettings.family), ContextSettings.family));

        // Help support is optional: both registration and the helpInterface lookup are skipped
        // when no help manager exists.
        HelpController helpController = SystemManager.getHelpManager();
        if (helpController != null) {
		    helpController.register(this);
		    helpInterface = (HelpService) SystemManager.getModuleForClass(HelpService.class).getInterface(HelpService.class);
        }
	    // The named module must already exist; the application manager registers the resource with
	    // this name in its onPreload.
	    idleTimer = SystemManager.getModuleByName("application.idlephone").reserve(this, 15);
	    // The result of initialize() becomes the load result, so a subclass can stop loading by
	    // returning false.
	    return initialize();
	}

	/**
	 * Releases the idle reservation, unregisters from the help manager and then calls
	 * <tt>onStop()</tt>.
	 */
	@Override
	protected final void onUnload() {
	    // Released before unregistering from help and before onStop, which releases the queue.
	    idleTimer.release();
	    HelpController helpController = SystemManager.getHelpManager();
        if (helpController != null) {
            helpController.unregister(this);
        }
		onStop();
	}

	/**
	 * Enables custom initialization of the application. This method will be called
	 * by the default implementation of the <tt>onLoad()</tt> method.
	 *
	 * @return <tt>true</tt> if this module has passed the initialization phase successfully
	 * and should be ready for service
	 */
	protected boolean initialize() {
		return true;
	}

	/**
	 * Creates the sink that receives messages of the given family for this application.
	 *
	 * @param family the family for which messages should be queued
	 * @return the sink, or <tt>null</tt> for an unknown family
	 */
	@Override
	public MessageSink createSink(MessageFamily family) {
		// The descriptor family gets a navigation dispatcher and the context-settings family a
		// value dispatcher, both feeding the same ApplicationEventRouter; onLoad relies on these
		// two families never yielding null.
		MessageSink queue;
		if (family.equals(ApplicationDescriptor.family)) {
			queue = new NavigationListenerDispatcher(listener);
		} else if (family.equals(ContextSettings.family)) {
			queue = new ValueListenerDispatcher(listener);
		} else {
			queue = null;
		}
		return queue;
	}


	/**
	 * Called at the end of <tt>onUnload()</tt>. The default implementation releases the
	 * queue -- in case you're extending this method, you should call <tt>super.onStop()</tt>.
	 */
	protected void onStop() {
		releaseQueue();
	}

	/**
	 * Called with help information for the application. The default implementation answers with
	 * the application's soft keys as the visible fields and no title.
	 *
	 * @param interfc the help information
	 */
	public void onMessage (ModeInfoService interfc) {
		renderModeInfo(interfc, "", getDynamicFeatures());
	}

	/** Answers the mode info with the title and the features that are set (of none: null) as the visible fields. */
	public static void renderModeInfo(ModeInfoService info, String title, AppEvent[] all) {
		int n = 0;
		for (int i = 0; all != null && i < all.length; i++)
			if (all[i] != null)
				n++;
		AppEvent[] fields = new AppEvent[n];
		for (int i = 0, j = 0; j < n; i++)
			if (all[i] != null)
				fields[j++] = all[i];
		info.renderModeInfo(title, 0, n, n, fields);
	}

	/**
	 * Method called when the user selected the context-specific info.
	 *
	 * @see InfoListener
	 */
	@Override
	public void selectedInfo() {
		// purposedly left empty
	}

	/**
	 * Reservation callback for the idle resource; does nothing.
	 *
	 * @param reservation the reservation
	 * @param resource the reserved resource
	 */
	@Override
	public void reserved(Reservation reservation, Resource2 resource) {
		// purposedly left empty
	}

	/**
	 * Reservation callback for the idle resource; does nothing.
	 * @param reservation the reservation
	 * @param resource the reserved resource
	 */
	@Override
	public void released(Reservation reservation, Resource2 resource) {
		// purposedly left empty
	}

	/**
	 * Reservation callback for the idle resource; does nothing.
	 *
	 * @param reservation the reservation
	 * @param resource the reserved resource
	 */
	@Override
	public void cancelled(Reservation reservation, Resource2 resource) {
		// purposedly left empty
	}

	/**
	 * Reservation callback for the idle resource.
	 * <p>Default implementation cancels the reservation.
	 *
	 * @param reservation the reservation that has been made
	 * @param resource the resource for which the reservation has been made
	 * @param isAvailable newly returned availability of the resource
	 */
	@Override
	public void activeChanged(Reservation reservation, Resource2 resource, boolean isAvailable) {
		// Any availability change, true or false, cancels the reservation.
		reservation.cancel();
	}

	/** Sets whether the idle reservation of this application is wanted.
	 * @param enabled <tt>true</tt> to enable the idle timer, <tt>false</tt> to disable it.
	 * @see Reservation#setWanted
	 */
	public void setIdleEnabled(boolean enabled) {
		// Forwards to the idle reservation made in onLoad, so it cannot be used before loading.
		idleTimer.setWanted(enabled);
	}

	/**
	 * Returns the skin id of the application, which selects its parts of the skin (task bar, mode
	 * window, softkeys); the same number as {@link #getApplicationType()}.
	 * @return the skin id
	 */
	public final int getSkinId() {
		return getApplicationType();
	}

	/**
	 * Returns the type of the application.
	 * @return the application type
	 */
	public abstract int getApplicationType();

}

/*
 * Adds a prompt bar and a softkey bar on top of the base application manager. onPreload builds the
 * PromptBar, reserves the softkey bar module and registers this manager as AppService and
 * MessageService. onLoad attaches keypad and navigation endpoints to the InputManager and
 * subscribes the shared KeyInputListener to the navigation keys. onUnload undoes that work, so it
 * assumes both earlier phases ran. Context callbacks fan out to every registered
 * ApplicationListener, while status and feature updates reach the PromptBar only for the
 * environment in focus, mostly under getLock().
 */
package cip.app;

import cip.cfg.KeyConfig;
import cip.g3.display.SoftKeySkin;
import cip.input.userio.InputManager;
import cip.input.userio.NavigationEventReceiver;
import cip.input.userio.SoftKeyListener;
import cip.input.userio.StatusListener;
import cip.input.userio.StatusMessageDispatcher;
import cip.push.PushUri;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ListenerManager;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;

/**
 * 
 * This is the Firebox implementation of the application manager,
 * with prompts, softkeys and menu interfaces.
 * 
 */
public class FireboxApplicationManager extends ApplicationManager implements AppService {
	
	// Prompt handling
	private final KeyInputListener  handler         = new KeyInputListener(this);
	/**
	 * Listeners are kept per interface class: ApplicationListener entries get the context
	 * notifications below, and AppListener entries are what getMenuListeners returns.
	 */
	private final ListenerManager   listeners       = new ListenerManager(ApplicationListener.class);
    /**
     * Created in onPreload and used by every later phase, so onLoad, onUnload and the focus-gated
     * update methods require a successful onPreload first.
     */
    private PromptBar               keyHandler;
	/**
	 * Keypad and navigation endpoints, created in onLoad and both cleared from the InputManager
	 * and removed from the queue in onUnload.
	 */
	private StatusListener          navListener;
	private SoftKeyListener         selectListener;
	
	// Softkey handling
	private ConnectionListener      softkeyHandle;
	/**
	 * Every softkey forward below first checks isActive() on this reservation, so nothing reaches
	 * the PromptBar while the bar is not held.
	 */
	private Reservation				softkeyBar;
	/**
	 * Endpoint handed out by getInterface for AppService; calls to it are dispatched through
	 * AppMessageDispatcher to this manager.
	 */
	private AppService              managerService;
	
	@Override
	protected boolean onPreload() {
		// The base class runs first, and nothing here is created unless it reports success; the
		// same result is returned so callers see the base outcome.
		boolean result = super.onPreload();
		if(result) {
			// Create our prompt manager and software interface endpoints
			keyHandler = new PromptBar(getQueueManager());
			
			// Reserve the softkey bar to manage context menus
			Resource2 softkeyBarResource = SystemManager.getModuleByName("application.softkeybar");
			// The queue endpoint that carries the reservation's connection events to the shared
			// handler; onUnload removes it only after releasing the reservation.
			softkeyHandle = (ConnectionListener)getQueueManager().createEndpoint(new ConnectionListenerDispatcher(handler), ConnectionListener.family);
			softkeyBar = softkeyBarResource.reserve(softkeyHandle, 100);
			softkeyBar.setWanted(true);
			
			// Create our notification interface and register our module interfaces
			this.managerService = (AppService)getQueueManager().createEndpoint(new AppMessageDispatcher(this), AppService.family);
			// Both module classes resolve to this manager, whose getInterface then maps them to
			// keyHandler and managerService respectively.
			SystemManager.registerModuleClass(AppService.class, this);
			SystemManager.registerModuleClass(MessageService.class, this);
			
			// Specify what classes of listeners will be managed by this manager
			this.listeners.registerClass(AppListener.class);
		}
		
		return result;
	}
	
	@Override
	protected boolean onLoad() {
		boolean result = super.onLoad();
		if(result) {
			// The same lookup is repeated in onUnload rather than stored, so the InputManager
			// module must still be registered at unload time.
			InputManager navigationManager = ((InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class));

			// Register to receive navigational data
			this.navListener = (StatusListener)getQueueManager().createEndpoint(new StatusMessageDispatcher(handler), StatusListener.family);
			// Keypad status events and navigation events both end up at the shared handler, each
			// through its own dispatcher endpoint.
			navigationManager.setKeypadListener(this.navListener);
			this.selectListener = (SoftKeyListener)getQueueManager().createEndpoint(new NavigationEventReceiver(handler), SoftKeyListener.family);
			navigationManager.setNavigationListener(this.selectListener);
			
			// Load menu data
			this.keyHandler.init();
			
			// Register our application manager as the handler for the up and down key presses
			new PushUri(handler, new String("Key:NavDwn"));
			// Up and down are always subscribed; the remaining directions and select depend on
			// KeyConfig at load time only.
			new PushUri(handler, new String("Key:NavUp"));
			
			// Left, right and diagonal keys are only handled when the configuration enables them
			if(KeyConfig.hasDirectionalKeys()) {
				new PushUri(handler, new String("Key:NavLeft"));
				new PushUri(handler, new String("Key:NavRight"));
				new PushUri(handler, new String("Key:NavUpLeft"));
				new PushUri(handler, new String("Key:NavDwnLeft"));
				new PushUri(handler, new String("Key:NavUpRight"));
				new PushUri(handler, new String("Key:NavDwnRight"));
			}
			
			// The select key is only handled when the configuration enables it
			if(KeyConfig.hasSelectKey()) {
				new PushUri(handler, new String("Key:NavSelect"));
			}
		}
		
		return result;
	}
	
    /*
     * Act on an "unload" request
     */
	@Override
	public void onUnload() {
		// The prompt bar is shut down before the interfaces that hand it out are unregistered.
		this.keyHandler.shutdown();
		
		// Unregister our interfaces
        SystemManager.unregisterModuleClass(MessageService.class);
		SystemManager.unregisterModuleClass(AppService.class);
		
		// Unregister all listeners
		InputManager navigationManager = ((InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class));
		// Each listener is detached from the InputManager before its endpoint is removed from the
		// queue, so the InputManager is not left pointing at a removed endpoint.
		navigationManager.clearKeypadListener(this.navListener);
		getQueueManager().releaseEndpoint((SinkEndpoint)navListener);
		navigationManager.clearNavigationListener(this.selectListener);
		getQueueManager().releaseEndpoint((SinkEndpoint)selectListener);
		
		// The reservation is released while its listener endpoint still exists; the endpoint is
		// removed afterwards.
		softkeyBar.release();
		getQueueManager().releaseEndpoint((SinkEndpoint)softkeyHandle);
		
		// The base class unloads last, after everything built in onPreload and onLoad has been
		// torn down.
		super.onUnload();
	}
	
	@Override
	public SystemListener getInterface(Class c) {
		// MessageService is answered with the PromptBar itself, AppService with the queued
		// endpoint, and any other class falls through to the base manager.
		if(c.equals(MessageService.class))
			return keyHandler;
		else if(c.equals(AppService.class))
			return managerService;
		else
			return super.getInterface(c);
	}
	
	@Override
	protected ApplicationScreen createContext(final Application app, ApplicationDescriptor owner, ContextSettings environment) {
		// Each new context takes the prompt bar's current softkey index when it is created.
		AppEnvironment env = new AppEnvironment(this, app, owner, environment, this.keyHandler.getSoftKeyIndex());
		
		// Inform every registered listener of the new context
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).showPrompt(env);
		return env;
	}
	
	/**
	 * Package-private fan-out that asks every ApplicationListener to hide the prompt of the given
	 * environment.
	 */
	void notifyContextRemoved(AppEnvironment env) {
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).hidePrompt(env);
	}
	
	@Override
	protected void onContextChanged(ApplicationScreen oldContext, ApplicationScreen context) {
		// Null contexts stay null; any non-null context is cast to AppEnvironment, the only kind
		// createContext produces.
		AppEnvironment current = oldContext == null ? null : (AppEnvironment)oldContext;
		AppEnvironment active = context == null ? null : (AppEnvironment)context;
		
		// Tell every listener that another context has taken the place of the previous one
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).linkPrompts(current, active);
		
		// Update the interface with most recent status
		if (active != null) {
			onStatusChanged(active, (PromptState)active.getState());
			updateSoftkeys(active, true);
		}
	}
	
	/**
	 * Forwards focus and close reason for env to every ApplicationListener.
	 */
	void notifyContextState(AppEnvironment env, boolean hasFocus, CloseReason reason) {
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).setPromptState(env, hasFocus, reason);
	}
	
	/**
	 * On a focus change every listener is told to remove the prompts of the given context.
	 */
	@Override
	protected void onFocusChange(ApplicationScreen context) {
		// Let every listener remove the prompts of this context
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).removePrompt(context);
	}
	
	/**
	 * Tells every ApplicationListener which prompt index env has moved to.
	 */
	void notifyContextEvent(AppEnvironment environment, int promptIndex) {
		SystemListener listener[] = this.listeners.getListeners(ApplicationListener.class);
		for(int i = 0; i < listener.length; i++)
			((ApplicationListener)listener[i]).setPromptIndex(environment, promptIndex);
	}
	
	/**
	 * Act on a status change for a particular instance. The prompt bar is only updated when
	 * the instance is the one in focus.
	 */
	void onStatusChanged(AppEnvironment env, PromptState state) {
		// The focus check and the PromptBar update happen under one lock, so focus cannot move
		// between the test and the update.
		synchronized(getLock()) {
			if (env.equals(getInFocusEnvironment()))
				keyHandler.updateStatus(state);
		}
	}
	
	/**
	 * Pass a pressed feature on to the prompt bar when the softkey bar is active and the
	 * owning environment is in focus.
	 * @param env the AppEnvironment that owns the feature
	 * @param key the feature that has been pressed
	 */
	void onKeyPressed(AppEnvironment env, FeatureHandle key) {
		synchronized(getLock()) {
			// A press is forwarded only when all three hold: the bar is reserved, the feature is
			// active, and env has focus.
			if (softkeyBar.isActive() && key.isActive() && env.equals(this.getInFocusEnvironment()))
				keyHandler.featureEnabled(key);
		}
	}
	
	/**
	 * Pass a released feature on to the prompt bar when the softkey bar is active and the
	 * owning environment is in focus.
	 * @param env the AppEnvironment that owns the feature
	 * @param key the feature that has ceased being pressed
	 */
	void onKeyReleased(AppEnvironment env, FeatureHandle key) {
		// Unlike a press, a release does not test key.isActive(), so it is still forwarded for a
		// feature that became inactive after it was pressed.
		synchronized(getLock()) {
			if (softkeyBar.isActive() && env.equals(this.getInFocusEnvironment()))
				keyHandler.featureDisabled(key);
		}
	}
	
	/**
	 * The feature set that represents the current context has changed. The features are
	 * handed to the prompt bar when the context is the one in focus.
	 * 
	 * @param env the AppEnvironment that owns the feature
	 * @param focus if true, the focused application's custom view is used as well
	 */
	void updateSoftkeys(AppEnvironment env, boolean focus) {
		synchronized(getLock()) {
			if (softkeyBar.isActive() && env.equals(this.getInFocusEnvironment())) {
				FeatureHandle[] handles = env.copyFeatures();
				// With focus false the custom view stays null and the default flags of the focused
				// application are used; with focus true its custom view is added as well.
				SoftKeySkin custom = null;
				int flags = getFocusedApplication().getDefaultFlags();
				if(focus) {
					Application focusedApp = getFocusedApplication();
					custom = (SoftKeySkin)focusedApp.getCustomView();
					flags = focusedApp.getDefaultFlags();
				}
				keyHandler.updateFeatures(handles, custom, flags);
			}
		}
	}
	
	public AppEvent[] getSoftkeys() {
		// Returns the items currently held by the prompt bar's softkey handler.
		return keyHandler.getSoftKeyHandler().getFeatures();
	}
	
	@Override
	public void addAppMessage(ApplicationListener listener) {
		// Registered under ApplicationListener, so this listener receives the context callbacks
		// (showPrompt, hidePrompt, linkPrompts and the rest).
		this.listeners.addListener(listener, ApplicationListener.class);
	}

	@Override
	public void removeAppMessage(ApplicationListener listener) {
		this.listeners.removeListener(listener, ApplicationListener.class);
	}
	
	@Override
	public void addAppListener(AppListener listener) {
		// Registered under AppListener, so this listener is returned by getMenuListeners rather
		// than receiving context callbacks.
		this.listeners.addListener(listener, AppListener.class);
	}

	@Override
	public void removeAppListener(AppListener listener) {
		this.listeners.removeListener(listener, AppListener.class);
	}

	@Override
	public SystemListener[] getMenuListeners() {
		return this.listeners.getListeners(AppListener.class);
	}
}

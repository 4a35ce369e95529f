/*
 * Keeps every application's ApplicationScreen in one Vector, where index 0 is the top of the
 * queue, and moves focus between them. raise, lower, minimize and module-error handling reorder
 * the list under a single lock and call changeFocus. In system state 3 that queues a FocusRequest;
 * otherwise it only records the raising environment. setFocusEnvironment records a lowering and
 * raising pair, and the handover ends when the losing application calls onYield or
 * onYieldNoChange. The class also registers the "App:" and "Application:" push URI prefixes and
 * handles them in handleUri, tracks the system state property, and records the time of the last
 * key activity.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.LogLevel;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.midletsuite.SuiteId;
import cip.midp.midletsuite.SuiteManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.XmlProperty;
import cip.push.Launcher;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.service.AppUri;
import cip.service.ServiceUrl;
import cip.system.ModuleEventListener;
import cip.system.Resource2;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.xsi.XsiApplication;

import java.util.Iterator;
import java.util.Vector;

/**
 * This object is responsible for handling applications.
 */
public abstract class ApplicationManager extends SystemModule implements
		PromptEvents, DigitListener, UriListener, ModuleEventListener {

	/** Vector of running applications. */
	private final Vector applications = new Vector();

	/** Object that is responsible for changing the focus in right time. */
	private FocusQueue focusController = null;

	/** Environment which currently has focus. */
	ApplicationScreen inFocusEnvironment = null;

	/** Currently lowering environment. */
	private ApplicationScreen loweringEnvironment = null;

	/** Environment which is currently being raised. */
	ApplicationScreen raisingEnvironment = null;

	/** Lock object used for synchronization. */
	private final Object lock = new Object();

	/** Listener for changes of the system state property. */
	private IPropertyListener systemStateListener;

	/** The system state property. */
	IntegerProperty systemState;

	/** The system's internal state property. */
	int systemStateValue;

	/**
	 * Queue proxy that carries URI callbacks to this manager; both prefix senders use it, so
	 * onUnload unregisters them before detaching it.
	 */
	private UriProxy pushListener;

	/**
	 * Registers the "App:" prefix handled by the second branch of handleUri.
	 */
	private PushUri appPrefixSender;

    /**
     * Registers the "Application:" prefix handled by the first branch of handleUri.
     */
    private PushUri applicationPrefixSender;

	/**
	 * The resource that Application.onLoad reserves by the same name "application.idlephone"; it
	 * is registered in onPreload, enabled in onLoad and unregistered in onUnload.
	 */
	private Resource2 idleTimer;

	/**
	 * Set at construction and refreshed on every setDigit call.
	 */
	private long lastActivityTime;

	/**
	 * Registry obtained through the IdleListener module, where appListener is added as a
	 * DigitListener; onUnload removes it before detaching the proxy.
	 */
	private PromptActions listenerRegistry;

	private DigitListenerProxy appListener;

	/** Creates a new instance of <tt>ApplicationManager</tt>. */
	public ApplicationManager() {
		super();
		// Gives getLastActivityTime a baseline before any key is pressed.
		lastActivityTime = System.currentTimeMillis();
		// Only created here; it is attached to the property in onLoad.
		systemStateListener = new SystemStateHandler(this);
	}

	/** Returns <tt>false</tt> for <tt>ApplicationManager</tt>. */
	@Override
	protected boolean usesSimpleQueue() {
		return false;
	}

	/** Returns <tt>false</tt> for <tt>ApplicationManager</tt>. */
	@Override
	protected boolean usesAsyncQueue() {
		return false;
	}
	/**
	 * Returns the desired size of the receiving queue (the number of incoming
	 * messages that can be waiting at the same time).
	 */
	@Override
	protected int getQueueSize() {
		return ConfigValues.CONFIG_VALUE;
	}

	/** Overridden to set the priority of <tt>ApplicationManager</tt>. */
	@Override
	protected int getQueuePriority() {
		return 9;
	}

	/**
	 * Initializes the ApplicationManager and assigns the current instance to
	 * SystemManager.
	 *
	 * @return <tt>true</tt> to allow the loading of the module, <tt>false</tt>
	 *         to stop it from being loaded
	 */
	@Override
	protected boolean onPreload() {
		boolean preloaded = super.onPreload();
		if (preloaded) {
			// Done only after a successful base preload: Application reaches this instance through
			// SystemManager, and changeFocus needs the FocusQueue created here.
			SystemManager.setApplicationManager(this);
			focusController = new FocusQueue(this);
			AppLogHolder.logService.register(AppLogHolder.appLogger,
					AppLogHolder.levelListener);

		}
		// Runs whether or not the preload succeeded.
		idleTimer = new Resource2("application.idlephone", false);
		SystemManager.registerModule(idleTimer);

		return preloaded;
	}

	/* Overridden for registering the System Mode prop listener */
	@Override
	protected boolean onLoad() {
		idleTimer.setEnabled(true);

		try {

			// If the property lookup throws, systemState stays null and systemStateValue keeps its
			// default of 0, so changeFocus never queues a request.
			systemState = (IntegerProperty) SystemManager.getPropertyManager()
					.getProperty("device.system.systemstate");
			// Seeds the cached value that changeFocus compares against; the listener added next is
			// the handler created in the constructor.
			systemStateValue = systemState.getValue();
			systemState.addListener(systemStateListener);

		} catch (PropertyException e) {
			if (AppLogHolder.isLoggable(LogLevel.DEBUG))
				AppLogHolder.traceLogger.logException(e);
		}

		// Register as URI listener and send Application Uri registration calls
		pushListener = (UriProxy)getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
		appPrefixSender = new PushUri(pushListener, "App:");
		applicationPrefixSender = new PushUri(pushListener, "Application:");

        // The prompt registry is looked up through the IdleListener module's PromptActions
        // interface.
        listenerRegistry = (PromptActions) SystemManager.getModuleForClass(IdleListener.class).getInterface(PromptActions.class);
		appListener = (DigitListenerProxy)getQueueManager().createEndpoint(new DigitListenerDispatcher(this), DigitListener.family2);
		listenerRegistry.addListener(appListener, DigitListener.class);

		// Returns true even when the system state property could not be read.
		return true;
	}

	@Override
	protected void onUnload() {
		// Teardown runs in reverse: the prefixes are unregistered before their proxy is detached,
		// and the digit listener is removed from the registry before its proxy is detached.
		// SystemManager loses this manager before the FocusQueue is shut down.
		SystemManager.unregisterModule(idleTimer);

		if (systemState != null)
			systemState.removeListener(systemStateListener);

		appPrefixSender.unregister();
		applicationPrefixSender.unregister();
		getQueueManager().releaseEndpoint(pushListener);
		listenerRegistry.removeListener(appListener, DigitListener.class);
		getQueueManager().releaseEndpoint(appListener);

		AppLogHolder.logService.unregister(AppLogHolder.appLogger);
		SystemManager.setApplicationManager((ApplicationManager) null);
		focusController.shutDown();
		super.onUnload();
	}

	@Override
	public void onModuleLoad(SystemModule module) {
		// purposedly left empty
	}

	@Override
	public void onModuleUnload(SystemModule module) {
		// purposedly left empty
	}

	@Override
	public void onModuleStart(SystemModule module) {
		// purposedly left empty
	}

	@Override
	public void onModuleStop(SystemModule module) {
		// purposedly left empty
	}

	@Override
	public void onModuleError(SystemModule module) {
		// Casts the module to Application, since this manager registers itself as a listener only
		// in createEnvironment.
		synchronized (getLock()) {
			ApplicationScreen environment = ((Application) module)
					.getEnvironment();
			applications.removeElement(environment);
			// Example: with list [A, B, C] and A in focus, A's error leaves [B, C] and requests
			// focus for B from no loser with CLOSE; an empty list requests focus for null.
			if (environment == inFocusEnvironment) {
				ApplicationScreen newRaiseEnvironment =
						applications.isEmpty() ? null : (ApplicationScreen) applications.firstElement();
				// Clearing the pending loser lets the following request record a fresh lowering
				// environment.
				loweringEnvironment = null;
				changeFocus(null, newRaiseEnvironment,
						1, FocusAction.CLOSE);
			}
			environment.destroy();
		}
	}

	/**
	 * Raises the application.
	 *
	 * @param application the application to be raised
	 * @param raiseWhenInFocus if <tt>true</tt>, the application is raised from any
	 *            position below the top; otherwise only when it is directly below
	 *            the top application
	 * @param option the focus request option passed with the focus change
	 */
	public void raiseApplication(Application application,
			boolean raiseWhenInFocus, int option) {
		ApplicationScreen environment = application.getEnvironment();
		synchronized (getLock()) {
			// The highlight is cleared before the position check, so it is cleared even when no
			// focus change follows.
			environment.setHighlighted(false);
			int index = applications.indexOf(environment);
			// The top screen is raised from no loser only when nothing has focus; a screen that is
			// not in the list (index -1) is ignored.
			if (index == 0 && inFocusEnvironment == null) {
				changeFocus(null, environment, option, FocusAction.RAISE);
			} else if (index > 0){
				// With raiseWhenInFocus false only index 1 qualifies: index 1 gives goingTop 0,
				// while index 2 gives 1 and nothing happens.
				int goingTop = raiseWhenInFocus ? 0 : index - 1;
				if (goingTop == 0)
					changeFocus(inFocusEnvironment, environment, option, FocusAction.RAISE);
			}
		}

	}

	public void lowerApplication(Application application) {
		ApplicationScreen environment = application.getEnvironment();
		synchronized (getLock()) {
			int index = applications.indexOf(environment);
			int maxIndex = applications.size() - 1;
			// Only a listed screen that is not already last is moved.
			if (index > -1 && index < maxIndex) {
				applications.removeElementAt(index);
				// Measured after removal, so the scan below never looks at the last remaining
				// element.
				int insertPoint = applications.size() - 1;
				boolean activeFound = false;
				// Example: lowering A in [A, B, C, D], with C inactive, scans from the screen after
				// the one that was below A, stops at C (i=1) and yields [B, A, C, D]; A always ends
				// below the screen that was below it. If no inactive or locked screen is found, A
				// goes to the end.
				for (int i = index + 1; i < insertPoint; i++) {
					ApplicationScreen env = (ApplicationScreen)applications.elementAt(i);
					if ((!env.isActive() || env.isLocked()) && env != raisingEnvironment) {
						insertPoint = i;
						activeFound = true;
						break;
					}
				}
				if (activeFound)
					applications.insertElementAt(environment, insertPoint);
				else
					applications.insertElementAt(environment, insertPoint+1);
				// Only lowering the top screen moves focus, and it goes to the new head.
				if (index == 0)
					changeFocus(environment,(ApplicationScreen)applications.elementAt(0), 1, FocusAction.LOWER);
			}
		}
	}

	public void lowerFullyApplication(Application application) {
		ApplicationScreen environment = application.getEnvironment();
		synchronized (getLock()) {
			int index = applications.indexOf(environment);
			int maxIndex = applications.size() - 1;
			// maxIndex is taken before removal, so inserting there appends: [A, B, C] with A
			// lowered gives maxIndex 2, then [B, C], then [B, C, A].
			if (index > -1 && index < maxIndex) {
				applications.removeElementAt(index);
				applications.insertElementAt(environment, maxIndex);
				if (index == 0)
					changeFocus(environment,(ApplicationScreen)applications.elementAt(0), 1,	FocusAction.LOWER_FULLY);
			}
		}
	}

	/**
	 * Minimizes an application: moves it to the end of the queue and, unless its
	 * environment is locked, highlights it and removes it from its descriptor.
	 *
	 * @param application the application to be minimized
	 */
	public void minimizeApplication(Application application) {
		ApplicationScreen environment = application.getEnvironment();
		synchronized (getLock()) {
			// Runs inside the same lock, which Java monitors allow to be taken again. A screen
			// that is already last is not moved but is still highlighted.
			lowerFullyApplication(application);
			if (!environment.isLocked()) {
				environment.setHighlighted(true);
				environment.getDescriptor().remove(environment);
			}
		}
	}

	/**
	 * Returns the lock used for synchronizing.
	 * @return the lock object
	 */
	final protected Object getLock() {
		return lock;
	}

	/**
	 * Notifies the ApplicationManager that the lowering application gives up focus,
	 * so that the raising application takes it.
	 *
	 */
	void onYield(ApplicationScreen environment) {
		synchronized (getLock()) {
			if (environment == loweringEnvironment) {
				// The raising screen is moved to index 0 if it is lower in the list; an index of 0
				// or -1 leaves the list as it is.
				int raiseId = applications.indexOf(raisingEnvironment);
				if (raiseId > 0) {
					applications.removeElementAt(raiseId);
					applications.insertElementAt(raisingEnvironment, 0);
				}
				if (raisingEnvironment != null) {
					inFocusEnvironment = raisingEnvironment;

					if (AppLogHolder.isLoggable(LogLevel.INFO)) {
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[yield]: focus changing from " + loweringEnvironment + " to " + raisingEnvironment);
					}
					// Focus is recorded first, then the raising descriptor is closed and
					// subclasses are told about the change, while loweringEnvironment still names
					// the former holder.
					raisingEnvironment.getDescriptor().close(raisingEnvironment);
					onContextChanged(loweringEnvironment, raisingEnvironment);
				} else {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
				}
				// raisingEnvironment is left set; only the lowering slot is cleared.
				loweringEnvironment = null;
			} else {
				if (AppLogHolder.isLoggable(LogLevel.INFO))
					AppLogHolder.traceLogger.trace(getClass().getName(), "?", "ignoring yield from " + environment + " because it does not have focus");
			}

			// The current request's timer is cancelled whether or not the yield was accepted.
			FocusRequest rq = focusController.getCurrent();
			if (rq!=null && rq.getTimer() != null)
				rq.getTimer().cancel();
		}
	}

	/** Notifies the manager that the lowering application keeps focus: the
	 * raising environment is told so and dropped, and the focus state is checked.
	 */
	void onYieldNoChange(ApplicationScreen environment) {
		synchronized (getLock()) {
			if (environment == loweringEnvironment) {
				if (raisingEnvironment != null) {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[yield]: focus not changing, keeping " + loweringEnvironment);
					// The raising screen gets a select call on its descriptor and is dropped, so a
					// later yield cannot hand it focus.
					raisingEnvironment.getDescriptor().select(raisingEnvironment);
					raisingEnvironment = null;
				} else {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
				}
				loweringEnvironment = null;
			} else {
				if (AppLogHolder.isLoggable(LogLevel.INFO))
					AppLogHolder.traceLogger.trace(getClass().getName(), "?", "ignoring yield from " + environment + " because it does not have focus");
			}
			FocusRequest rq = focusController.getCurrent();
			if (rq!=null && rq.getTimer() != null)
				rq.getTimer().cancel();
			// Runs on every call to onYieldNoChange, including ignored ones.
			checkFocusErrors();
		}
	}

	/**
	 * Lowers the top application if it is inactive while another one is active.
	 */
	private void checkFocusErrors() {
		// Expects a non-empty list, because the top element is read with get(0) after the loop.
		boolean had = false;
		for (int i = 0; i < applications.size(); i++) {
			ApplicationScreen as = (ApplicationScreen) applications.get(i);
			if (as != null && as.isActive()) {
				had = true;
			} //end inner if
		} //end for
		ApplicationScreen as = (ApplicationScreen) applications.get(0);
		// Example: with [X, Y], X inactive and Y active, X is lowered through Application.lower,
		// which takes this lock again.
		if (as!= null && !as.isActive() && had) {
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "=======FOCUS ERROR CASE=============");
			as.getApplication().lower();
		} else {
			AppLogHolder.traceLogger.trace(getClass().getName(), "?", "=======FOCUS NORMAL CASE=============");
		}
	}

	/**
	 * Notifies the manager that a feature of the application was invoked while it is inactive.
	 *
	 * @param application the application whose feature was invoked
	 */
	public void closeApplication(Application application) {
		// The application's environment is only forwarded to the subclass hook.
		onFocusChange(application.getEnvironment());
	}


	/**
	 * Requests a focus change from <tt>loseApp</tt> to <tt>gainApp</tt>.
	 * @param loseApp the environment that is to lose focus
	 * @param gainApp the environment that is to gain focus
	 */
	final void changeFocus( ApplicationScreen loseApp, ApplicationScreen gainApp,int applicationFocusRequestOption,FocusAction focusAction) {

		// Not synchronized itself; every caller in this class already holds the lock.
		FocusRequest rq = null;
		// only in system state 3 a focus request is queued; otherwise just the raising environment is kept
		if(systemStateValue!=3){
			// Outside system state 3 no lowering environment is set and no descriptor is opened.
			raisingEnvironment= gainApp;

		}else if(systemStateValue==3){
			rq = new FocusRequest(this, loseApp, gainApp, applicationFocusRequestOption, focusAction);
			focusController.enqueue(rq);
		}

	}

	void setFocusEnvironment(ApplicationScreen loseApp, ApplicationScreen gainApp,int applicationFocusRequestOption, FocusAction action) {
		synchronized (getLock()) {
			// The current focus holder is not the expected loser, so the request no longer matches
			// the queue state.
			if(inFocusEnvironment!=loseApp) {
				if (AppLogHolder.isLoggable(LogLevel.INFO))
					AppLogHolder.traceLogger.trace(getClass().getName(), "?", "Old Environment:"+ loseApp+" is not same as InFocusEnvironment:" + inFocusEnvironment);
				// Lower requests no longer apply once focus has moved elsewhere, so they are
				// dropped.
				if (action.equals(FocusAction.LOWER) || action.equals(FocusAction.LOWER_FULLY)) {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "Nothing to Do for Lower/LowerFully action");
					return;
				} else {
					// For other actions the actual holder loses focus instead: the current
					// request's timer is stopped and the holder's descriptor index is set with the
					// request option.
					if(inFocusEnvironment!=gainApp) {
						ApplicationDescriptor prevDesc = inFocusEnvironment.getDescriptor();
						focusController.getCurrent().stopTimer();
						prevDesc.setIndex(inFocusEnvironment,applicationFocusRequestOption);
						if (AppLogHolder.isLoggable(LogLevel.INFO))
							AppLogHolder.traceLogger.trace(getClass().getName(), "?",
								"InfocusEnvironment " + inFocusEnvironment + " lost Focus");
					}
				}
			}
			// A gainer that already has focus needs nothing further unless it is also the loser,
			// for example a screen raised over itself.
			if (inFocusEnvironment == gainApp) {
				if (inFocusEnvironment != loseApp) {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?", "InfocusEnvironment " + inFocusEnvironment + " already has focus. Nothing to do.");
					return;
				} else {
					if (AppLogHolder.isLoggable(LogLevel.INFO))
						AppLogHolder.traceLogger.trace(getClass().getName(), "?","InfocusEnvironment "+ inFocusEnvironment + " is same as the lowering and raising environment");
				}
			}
			// A loser that is still pending wins over the new one, so a yield from the first loser
			// still completes the handover.
			if (loweringEnvironment == null) {
				loweringEnvironment = loseApp;
				if (AppLogHolder.isLoggable(LogLevel.INFO))
					AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[nse]: new lowering environment: " + loweringEnvironment);
			} else {
				if (AppLogHolder.isLoggable(LogLevel.INFO))
					AppLogHolder.traceLogger.trace(getClass().getName(), "?", "[nse]: existing lowering environment preserved: " + loweringEnvironment);
			}
			raisingEnvironment = gainApp;
			if (gainApp != null) {
				gainApp.getDescriptor().open(gainApp);
			}
			if(loseApp != null){
				ApplicationDescriptor prevDesc = loseApp.getDescriptor();
				focusController.getCurrent().stopTimer();
				prevDesc.setIndex(loseApp,applicationFocusRequestOption);
			}else {
				onYield(null);
			}
		}
	}


	/**
	 * Returns a list of application environments held by this manager.
	 *
	 * @return the application environments list
	 */
	ApplicationScreen[] getEnvironments() {
		// The copy is made under the lock so callers can iterate it without holding the lock.
		synchronized (getLock()) {
			ApplicationScreen[] array = new ApplicationScreen[applications.size()];
			applications.copyInto(array);
			return array;
		}
	}

	/**
	 * Returns a list of applications held by this manager.
	 *
	 * @return an array of applications, never <tt>null</tt>
	 */
	public Application[] getApplications() {
		// Works on the snapshot, so the order matches the queue at the moment of the copy, with
		// index 0 on top.
		ApplicationScreen[] environments = getEnvironments();
		int totalEnvs = environments.length;
		Application[] applications = new Application[totalEnvs];
		for (int i = 0; i < totalEnvs; i++) {
			applications[i] = environments[i].getApplication();
		}
		return applications;
	}


	/**
	 * Returns the application which is currently focused. Returns null if there
	 * is no such application.
	 *
	 * @return the application which is currently focused or <tt>null</tt> if
	 *         there is no such
	 */
	final public Application getFocusedApplication() {
		ApplicationScreen environment = getInFocusEnvironment();
		return environment != null ? environment.getApplication() : null;
	}

	/**
	 * Returns the application which is currently raising. Returns null if there
	 * is no such application.
	 *
	 * @return the application which is currently raising or <tt>null</tt> if
	 *         there is no such
	 */
	final public Application getRaisingApplication() {
		Application raisingApp = null;
		if (raisingEnvironment != null)
			raisingApp = raisingEnvironment.getApplication();
		return raisingApp;
	}

	/**
	 * Returns the application's environment which is currently focused. Returns
	 * null if there is no such application.
	 *
	 * @return the application which is currently focused or <tt>null</tt> if
	 *         there is no such
	 */
	protected final ApplicationScreen getInFocusEnvironment() {
		return inFocusEnvironment;
	}

	/**
	 * Creates an application environment for the specified application module and
	 * adds it to the list of applications. Called by the application modules
	 * upon their <tt>onLoad()</tt>.
	 *
	 * @param application the application for which the environment should be created
	 * @param descriptor the descriptor queue of the application
	 * @param contextSettings the context settings queue of the application
	 *
	 * @return the created environment
	 */
	ApplicationScreen createEnvironment(Application application,
			ApplicationDescriptor descriptor, ContextSettings contextSettings) {
		// The subclass builds the context outside the lock; only listener registration and the
		// append are done under it.
		ApplicationScreen environment = createContext(application, descriptor,
				contextSettings);
		synchronized (getLock()) {
			application.addListener(this);
			// New environments go to the end of the list and get focus only through a later raise.
			applications.addElement(environment);
		}
		return environment;
	}

	/**
	 * Creates an environment for the specified application.
	 *
	 * @param application the application for which the environment should be created
	 * @param descriptor the descriptor queue of the application
	 * @param contextSettings the context settings queue of the application
	 *
	 * @return the newly created environment
	 */
	protected abstract ApplicationScreen createContext(Application application,
			ApplicationDescriptor descriptor, ContextSettings contextSettings);

	/**
	 * Called when focus has moved from the former to the current environment.
	 *
	 * @param formerContext the former context that was in focus
	 * @param currentContext the context that is currently in focus
	 */
	protected abstract void onContextChanged(ApplicationScreen formerContext,ApplicationScreen currentContext);

	/**
	 * Called when a feature of the application in the given environment was
	 * invoked while the application is inactive.
	 *
	 * @param context the environment of the application
	 */
	protected abstract void onFocusChange(ApplicationScreen context);

	/**
	 * Returns the system listeners of this manager.
	 *
	 * @return the array of listeners
	 */
	public abstract SystemListener[] getMenuListeners();

	/**
	 * Handles the URI the same way as <tt>handleUri(String, PushRequest)</tt>;
	 * the priority is ignored.
	 *
	 * @param uri the uri to be dispatched
	 * @param priority the priority of the request
	 * @param request the request through which the status is sent back.
	 *
	 * @see UriListener#handleUriWithPriority
	 */
	@Override
	public void handleUriWithPriority(String uri, int priority, PushRequest request) {
		// The priority is ignored, so both entry points behave the same.
		handleUri(uri,request);
	}

	/**
	 * Handles "Application:" and "App:" URIs and reports the result to the request.
	 *
	 * @param uri the URI to be handled
	 * @param request the request to which the result is added
	 *
	 * @see cip.push.UriListener#handleUri
	 */
	@Override
	public void handleUri(String uri, PushRequest request) {
		if (uri.startsWith("Application:")) {

             XmlProperty phoneServices = (XmlProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.phoneservices");
			XmlServicesObject obj = (XmlServicesObject) phoneServices
					.getParsedItem();



            // A missing parsed configuration is reported with code 6.
            if(obj==null) {
            	request.addItemResult(uri, "No Configued Services", 6);
            	return;
            }
            String ServiceName = "";

            // Application services start with Application:
            // If it is not a local app it will be URI. Check if it fits any service URIs
			ServiceName = findUrlServiceContext(uri, obj);
			if (!ServiceName.equals("")) {
				Launcher.registerWithDefault(ServiceName +uri);
				request.addItemResult(uri, "Success", 0);
				return;
				}

			// Check if it fits any midlet prefixes
			ServiceName =  findMidletServiceContext(uri, obj);
			if (!ServiceName.equals("")) {
				Launcher.registerWithDefault(ServiceName+uri);
				request.addItemResult(uri, "Success", 0);
				return;
			}
			// Code 1 means neither service list matched.
			request.addItemResult(uri, "Application cannot be launched", 1);
		} else if (uri.startsWith("App:")) {

			AppCommand command = new AppCommand(uri);

			// Invalid commands are reported with the command's own data and code, and no action
			// runs.
			if (!command.isValid()) {
				if (AppLogHolder.isLoggable(LogLevel.WARN)) {
					AppLogHolder.traceLogger.warn(getClass().getName(), "?","ApplicationManager::uriFired--(AppUri INVALID--" + uri + ")\n");
				}
				request.addItemResult(uri, command.getResponseData(), command.getResponseCode() );
				return;
			}
			// The sub-command is chosen by prefix; an unmatched sub-command runs no action, and
			// the command's own result is still sent back.
			if (uri.startsWith("App:RequestFocus:")) {
				requestFocus(command);
			} else if (uri.startsWith("App:ReleaseFocus:")) {
				releaseFocus(command);
			} else if (uri.startsWith("App:Minimize:")) {
				minimizeApp(command);
			} else if (uri.startsWith("App:Close:")) {
				closeApp(command);
			}
			if (!command.isSuccess()) {
				if (AppLogHolder.isLoggable(LogLevel.WARN)) {
					AppLogHolder.traceLogger.warn(getClass().getName(), "?","ApplicationManager::uriFired--(AppUri Response NOT SUCCESS--("
										+ uri
										+ ",responseCode:"
										+ command.getResponseCode()
										+ ",responseData:"
										+ command.getResponseData()
										+ "))\n");
				}
			}
			request.addItemResult(uri, command.getResponseData(),command.getResponseCode());

		}

	}

	/**
	 * Finds uri in configured ConfiguredServices. If found extracts the
	 * service type to find out ContextServices ContextDirectories or
	 * ContextMessages
	 *
	 * @param uri the URI to be matched.
	 * @param serviceObj the configured services obj, holding all the configured services.
	 */
	private final String findUrlServiceContext(String uri,XmlServicesObject serviceObj) {
		String contextString = "";
		Iterator services = serviceObj.getServiceIter();
		while (services.hasNext()) {

			XmlServiceObject obj = (XmlServiceObject) services.next();

			// Only category "0" entries whose URL equals the whole URI are considered.
			if (obj.getCategory().equals("0")) { //Url type
				if (uri.equals(obj.getUrl())) {

					// Type "1", "0" and "2" map to the three context prefixes; any other type
					// leaves the result empty and the search goes on.
					if (obj.getServiceType().equals("1")) {
						contextString = "ContextDirectories:";
					} else if (obj.getServiceType().equals("0")) {
						contextString = "ContextServices:";
					} else if (obj.getServiceType().equals("2")) {
						contextString = "ContextMessages:";
					}

				}
			}
			if (!contextString.equals("")) {
				// context found, get out of loop
				break;
			}
		}
		return contextString;
	}

	/**
	 * Finds midlet in configured Services. If found extracts the service type
	 * to find out ContextServices ContextDirectories or ContextMessages
	 *
	 * @param uri the URI to be matched.
	 * @param serviceObj the configured services obj, holding all the configured services.
	 */
	private final String findMidletServiceContext(String uri,XmlServicesObject serviceObj) {
		String contextString = "";
		// The parse result is cast to AppUri; its service type is compared with the vendor and its
		// service name with the name.
		AppUri appUri = (AppUri)ServiceUrl.parse(uri);

		Iterator services = serviceObj.getServiceIter();
		while(services.hasNext()){

			XmlServiceObject obj = ( XmlServiceObject ) services.next();
			if(obj.getCategory().equals("1")) {
				String argVendor = appUri.getServiceType();
				String argName   = appUri.getServiceName();

				String servVendor = obj.getVendor();
				String servName   = obj.getName();

				// Entries with a null vendor or name on either side are skipped.
				if(servVendor != null && argVendor != null && servName != null && argName != null) {
					if(servVendor.equals(argVendor) && servName.equals(argName)) {
						if(obj.getServiceType().equals("1")){
							contextString = "ContextDirectories:";
						}
						else if(obj.getServiceType().equals("0")){
							contextString = "ContextServices:";
						}
						else if(obj.getServiceType().equals("2")){
							contextString = "ContextMessages:";
						}
					}
				}
			}
			if(!contextString.equals("")) {
				//context found, get out of loop
				break;
			}
		}

		// A configuration match counts only if an installed suite has matching MIDlet-Name and
		// MIDlet-Vendor attributes; otherwise the empty string is returned.
		if(!contextString.equals("")) {
			// parts matched, check for real
			SuiteDescriptor [] suites = SuiteManager.getInstance().getSuites();
			for(int i = 0; i < suites.length; i++) {
				SuiteId sId = new SuiteId(suites[i]);
				String  name = sId.getAttribute("MIDlet-Name");
				String  vend = sId.getAttribute("MIDlet-Vendor");
				if(name != null && vend != null) {
					if(name.equals(appUri.getServiceName()) && vend.equals(appUri.getServiceType())) {
						// match found, leave
						return contextString;
					}
				}
			}
		}

		return "";  // not found
	}


	/**
	 * Relays the Request Focus command to the XSI applications until one
	 * reports success or that it is not active.
	 *
	 * @param command the command to be relayed
	 */
	private void requestFocus(AppCommand command) {
		ApplicationManager appManager = SystemManager.getApplicationManager();
		Application[] applications = appManager.getApplications();
		for (int i = 0; i < applications.length; i++) {

			Application app = applications[i];

			if (app instanceof XsiApplication) {
				((XsiApplication) app).addFeature(command);
				// Applications are tried in queue order; any other response data lets the next XSI
				// application try the same command.
				if(command.getResponseData().equals("Success") || command.getResponseData().equals("Application is Not Active"))	return ;
			}
		}
	}

	/**
	 * Relays the Release Focus command to the focused application if it is
	 * an XSI application.
	 *
	 * @param command the command to be relayed
	 */
		private void releaseFocus(AppCommand command) {
			ApplicationManager appManager = SystemManager.getApplicationManager();
			Application app = appManager.getFocusedApplication();
			// Only the focused application is asked, and nothing happens when it is not an XSI
			// application.
			if (app instanceof XsiApplication) {
				((XsiApplication) app).removeFeature(command);
			}
		}

	/**
	 * Relays the Minimize Application command to the XSI applications until one
	 * reports success or that it is not active.
	 *
	 * @param command the command to be relayed
	 */
	private void minimizeApp(AppCommand command) {
	     ApplicationManager appManager = SystemManager.getApplicationManager();
	     Application[] applications = appManager.getApplications();
	     for (int i = 0; i < applications.length; i++) {

	         Application app = applications[i];

	        if (app instanceof XsiApplication) {
		     ((XsiApplication) app).enableFeature(command);
		     if (command.getResponseData().equals("Success")
			     || command.getResponseData().equals("Application is Not Active")) {
			break;
		     }
	       }
	     }
	 }

	/**
	 * Relays the Close Application command to the XSI applications until one
	 * reports success or that it is not active.
	 *
	 * @param command the command to be relayed
	 */
		private void closeApp(AppCommand command) {
			ApplicationManager appManager = SystemManager.getApplicationManager();
			Application[] applications = appManager.getApplications();
			for (int i = 0; i < applications.length; i++) {

				Application app = applications[i];

				if (app instanceof XsiApplication) {
					((XsiApplication) app).disableFeature(command);
					if(command.getResponseData().equals("Success") || command.getResponseData().equals("Application is Not Active"))
						return ;
				}
			}
		}

    /**
     * Records the time of the last key activity.
     * @param digit the digit associated with the key pressed
     */
    @Override
    public void setDigit(Integer digit){
    	// The digit value is not used; only the time of the event is recorded.
    	lastActivityTime = System.currentTimeMillis();
    }

	/**
	 * Returns time when last user interaction activity occured. This is used to
	 * calculate duration of inactivity.
	 * @return long currentTimeInMillis of last interaction or the creation time
	 * of this manager if no user interaction occured since then
	 */
	public final long getLastActivityTime() {
		return lastActivityTime;
	}


	/**
	 * Returns the service name of the focused application if it is an XSI application.
	 * @return the service name, or an empty string
	 */
	public final String getFocusedAppName(){
		String applicationName = "";
		ApplicationManager appManager = SystemManager.getApplicationManager();
		Application app = appManager.getFocusedApplication();
		// Empty when nothing has focus or the focused application is not an XSI application.
		if(app instanceof XsiApplication){
			applicationName = ((XsiApplication) app).getServiceName();
		}
		return applicationName;
	}


	/**
	 * Tells whether any of the running applications is active.
	 *
	 * @return <tt>true</tt> if any of the applications is active
	 */
	public final boolean isAnyActive(){
		boolean wasActive = false;
		Application[] apps = getApplications();
        // The loop stops at the first active application.
        for(int i = 0; i < apps.length && !wasActive; i++) {
        	if(apps[i].isActive()){
        		wasActive = true;
        	}
        }

        return wasActive;
	}

	/**
	 * Tells whether an application the user works in is active: an active application whose
	 * environment is not locked. The idle Call UI is active and locked, so alone it is not busy;
	 * in a call (device.callagent.callcount above 0) it is.
	 *
	 * @return <tt>true</tt> if a call is up or an active application is not locked
	 */
	public final boolean isBusy() {
		if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).getValue() > 0)
			return true;
		Application[] apps = getApplications();
		for (int i = 0; i < apps.length; i++) {
			if (apps[i].isActive() && !apps[i].getEnvironment().isLocked())
				return true;
		}
		return false;
	}

	/** Same as {@link #getFocusedApplication()}. */
	public final Application getCurrentApplication() {
		return getFocusedApplication();
	}

	/** Same as {@link #getInFocusEnvironment()}. */
	public final ApplicationScreen getAppContext() {
		return getInFocusEnvironment();
	}

	/** Same as {@link #getInFocusEnvironment()}. */
	final ApplicationScreen getCurrentEnvironment() {
		return getInFocusEnvironment();
	}

	/** Same as {@link #getLock()}. */
	final Object getStateLock() {
		return getLock();
	}

	/** Same as {@link #getLastActivityTime()}. */
	public final long getLastUserActivityTime() {
		return getLastActivityTime();
	}

	/** Same as {@link #getFocusedAppName()}. */
	public final String getActiveAppId() {
		return getFocusedAppName();
	}

	/** Same as {@link #getFocusedAppName()}. */
	public final String getActiveApplicationId() {
		return getFocusedAppName();
	}

	/** Same as {@link #getMenuListeners()}. */
	public final SystemListener[] getListeners() {
		return getMenuListeners();
	}

	/** Same as {@link #getMenuListeners()}. */
	public final SystemListener[] getSystemListeners() {
		return getMenuListeners();
	}

	/** Answers whether a focus handover waits for the losing application to yield. */
	final boolean isYieldPending() {
		return loweringEnvironment != null;
	}



}

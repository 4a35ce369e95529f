/*
 * Application behind the applications key. It hosts an overview that opens the AppMenuFactory menu
 * page, and it toggles that page from two sources: the select action of input 14 and the
 * Key:Applications push URI. initializeComponents creates the overview, the input listener, the
 * push endpoint and the key registration, and gives ApplicationFocusTracker this application's id.
 * releaseComponents removes the listener, endpoint, key and logger registration. showOrFocus
 * chooses between closing the menu, raising it behind the tracked application, or restoring that
 * application's focus.
 */
package cip.menuapp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.Application;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.NavigationFeatures;
import cip.app.SelectionResult;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.InputKeyMessageDispatcher;
import cip.input.userio.InputKeyListener;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.ui.view.Go4Application;
import cip.localization.Phrases;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.service.XsiOverview;
import cip.system.SystemManager;

public class MenuApp extends Go4Application implements InputKeyListener, UriListener {

	/**
	 * Request opened whenever the menu page is shown; its factory builds a MainMenuModel under a
	 * KeypadView.
	 */
	private AppRequest applicationsItem = 
		new AppRequest(Phrases.getPhrase(827), "Unused", 
				AppMenuFactory.class, Phrases.getPhrase(828), MenuAppConfig.INSTANCE, 0);

	private PushUri keyHandler;
	private UriProxy pushListener;
	InputKeyListener inputListener;


	/**
	 * load basic resources
	 */
	@Override
	protected final boolean onPreload() {
		boolean returnValue = super.onPreload();
		
		// Logger registration at preload lets level changes reach MenuLogger before any component
		// exists.
		MenuLogger.loggerService.register(MenuLogger.moduleLogEntry, MenuLogger.levelListener);
		
		return returnValue;
	}
	
	/**
	 * load UI resources
	 */
	@Override
	protected final boolean initializeComponents() {
		overview = new XsiOverview(this, MenuAppConfig.INSTANCE, new AppRequest("", null, null,"", null, 0, 0));

		terminal = (AppView)overview.getView();
		presenceComponent = (AppModel)overview.getModel();

		InputManager inputManager = (InputManager) SystemManager.getModuleForClass(InputManager.class).
				getInterface(InputManager.class);
		// Key input for input 14 arrives through a queue endpoint dispatching to onKeyEvent. The
		// lamp starts in the same state the tracker sets when no managed screen is active.
		inputListener = (InputKeyListener)this.getQueueManager().createEndpoint(new InputKeyMessageDispatcher(this), InputKeyListener.family);
		inputManager.addDynamicListener(inputListener, 14);
		inputManager.lightLamp(14, 1, 1, 0);

		pushListener = (UriProxy)this.getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
		// Registers Key:Applications, so pushes for that key reach handleUri.
		keyHandler = new PushUri(pushListener, "Key:Applications");

		overview.start();
		
		// Without this id, the tracker's getAppIndex never returns 5 for this application.
		ApplicationFocusTracker.getInstance().setApplicationsId(getAppId());
		
		return true;
	}

	/**
	 * reverse initializeComponents()
	 */
	@Override
	protected final void releaseComponents() {
		InputManager manager = (InputManager) SystemManager.getModuleForClass(InputManager.class).
				getInterface(InputManager.class);
		manager.removeDynamicListener(inputListener, 14);
		getQueueManager().releaseEndpoint(pushListener);
		keyHandler.unregister();
		MenuLogger.loggerService.unregister(MenuLogger.moduleLogEntry);
	}

	public void onInputEvent(KeyAction action) {
		// Only SELECT has an effect; other mapped actions are ignored, and unmapped actions give
		// null.
		final SelectionResult r = toSelectionResult(action);
		if (r == SelectionResult.SELECT) {
			showOrFocus();
		}
	}
	
	/**
	 * If the menu is in focus, it closes. If a tracked application is not in focus, the menu is
	 * opened if needed and raised, then the application is raised over it. If the tracked
	 * application has focus, an inactive menu restores that focus and an active menu closes. With
	 * nothing tracked, the menu is opened if needed and raised.
	 */
	private void showOrFocus() {
		if (isInFocus()) {
			requestToClose(CloseReason.CLOSE_REQUEST);
		} else {
			Application focusedApplication = ApplicationFocusTracker.getInstance().getFocusedApplication();
			if (focusedApplication != null) {
				if (!focusedApplication.isInFocus()) {
					if (!isActive()) {
						presenceComponent.open(applicationsItem);
					}
					// This order leaves the tracked application in front, which onLostFocus then
					// sees as the raising application.
					raise();
					focusedApplication.raise();
				} else {
					if (!isActive()) { // focus the other application
						ApplicationFocusTracker.getInstance().restoreFocus();
					} else { // close applications menu
						requestToClose(CloseReason.CLOSE_REQUEST);
					}
				}
			} else { // no active applications
				if (!isActive()) {
					presenceComponent.open(applicationsItem);
				}
				raise();
			}
		}
	}

	@Override
	public final void handleUriWithPriority(final String a_key, final int a_priority, final PushRequest a_request) {
		handleUri(a_key, a_request);
	}

	@Override
	public final void handleUri(final String a_key, final PushRequest a_request) {
		if (a_key.equals("Key:Applications")) {
			showOrFocus();
			// Success is reported after handling; other keys get no result.
			a_request.addItemResult(a_key, "Success", 0);
		}
	}

	@Override
	protected final String getAppName() {
		return "";
	}

	@Override
	protected final AppDescriptor getMainScreen() {
		return null;
	}

	@Override
	protected final String getPushKey() {
		return "Init:Applications";
	}

	/**
	 * nothing to do for events
	 */
	@Override
	protected final void handleCommand(final AppEvent a_event) {
	}

	@Override
	protected final void setHelpIndexes() {
		// Every keypad key and the up and down navigation features get help index 0.
		getKeypadFeature(KeyEvent.ZERO).setHelpIndex(0);
		getKeypadFeature(KeyEvent.ONE).setHelpIndex(0);
		getKeypadFeature(KeyEvent.TWO).setHelpIndex(0);
		getKeypadFeature(KeyEvent.THREE).setHelpIndex(0);
		getKeypadFeature(KeyEvent.FOUR).setHelpIndex(0);
		getKeypadFeature(KeyEvent.FIVE).setHelpIndex(0);
		getKeypadFeature(KeyEvent.SIX).setHelpIndex(0);
		getKeypadFeature(KeyEvent.SEVEN).setHelpIndex(0);
		getKeypadFeature(KeyEvent.EIGHT).setHelpIndex(0);
		getKeypadFeature(KeyEvent.NINE).setHelpIndex(0);
		getKeypadFeature(KeyEvent.STAR).setHelpIndex(0);
	    getKeypadFeature(KeyEvent.POUND).setHelpIndex(0);
	    getNavigationFeature(NavigationFeatures.UP).setHelpIndex(0);
	    getNavigationFeature(NavigationFeatures.DOWN).setHelpIndex(0);
	}

	/**
	 * @return default priority
	 */
	@Override
	public final int getDefaultFlags() {
		return 0;
	}

	private SelectionResult toSelectionResult(KeyAction action) {
		SelectionResult r = null;
		if (action  == KeyAction.SELECT) {
			r = SelectionResult.SELECT;
		} else if (action  == KeyAction.BACK) {
			r = SelectionResult.BACK;
		} else if (action  == KeyAction.HELP) {
			r = SelectionResult.HELP;
		} else if (action == KeyAction.CLOSE) {
			r = SelectionResult.CLOSE;
		}
		return r;
	}

	@Override
	public void onKeyEvent(int inputId, int service, KeyAction action) {
		// Only service 1 of input 14 is acted on.
		if (inputId == 14) {
			if (service == 1) {
				onInputEvent(action);
			}
		}
	}

	@Override
	public Object getCustomView() {
		return MenuAppConfig.INSTANCE.getSoftKeySkin();
	}

	@Override
	public int getApplicationType() {
		return MenuAppConfig.INSTANCE.getId();
	}
	
	@Override
	protected void onLostFocus(final ApplicationScreen a_screen, final boolean a_dialog) {
		if (a_dialog) {
			super.onLostFocus(a_screen, a_dialog);
		} else {
			// Losing focus to a non-dialog screen sends the overview to the background, which
			// closes the menu page (its entries close it when they are detached): the
			// application is deactivated with it. Raised before the tracked application, the menu
			// stays active behind it, as deactivating the menu re-initialises that application, and
			// keeps its place there, so that application's close brings the menu back.
			Application trackedApplication = ApplicationFocusTracker.getInstance().getFocusedApplication();
			// keepsPlace holds only during onBackground, because it is reset right after.
			keepsPlace = trackedApplication != null && trackedApplication == SystemManager.getApplicationManager().getRaisingApplication();
			if (!keepsPlace) {
				setActive(false, focusTarget);
			}
			overview.onBackground();
			keepsPlace = false;
		}
	}

	/**
	 * The menu still active as it comes back to the front lost its page behind the application
	 * raised over it: the page opens again.
	 */
	@Override
	protected void onShow(final ApplicationScreen a_screen) {
		if (isActive()) {
			presenceComponent.open(applicationsItem);
		}
		super.onShow(a_screen);
	}
}

/*
 * Listener on the application service that follows which managed application is active: messages,
 * directories, settings, services, help or the applications menu, mapped to indices 0 to 5.
 * setPromptState keeps the active index and application plus a count of active managed screens,
 * and sets the lamp of input 14 differently while that count is positive. Changes are reported by
 * registering the matching Init key with the Launcher. MenuApp supplies the menu's id through
 * setApplicationsId and asks for the focused application. MainMenuModel uses the index mapping to
 * tell whether a selected entry is already active.
 */
package cip.menuapp;

import cip.app.AppIdRegistry;
import cip.app.AppService;
import cip.app.Application;
import cip.app.ApplicationListener;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.comp.ComponentApplication;
import cip.input.userio.InputManager;
import cip.logger.LogLevel;
import cip.push.Launcher;
import cip.service.Services;
import cip.system.SystemManager;

/**
 * Tracks the application screens and notifies
 * Applications app about potential reinitialization (and focus loss)
 */
class ApplicationFocusTracker implements ApplicationListener {
	
	/**
	 * Lazily created; cleared when the applications menu prompt is hidden, so the next getInstance
	 * builds and registers a fresh tracker.
	 */
	private static ApplicationFocusTracker instance;
	/**
	 * Init push keys indexed like getAppIndex: 0 is messages through 5, the applications menu.
	 */
	private String[] initKeys = new String[6];
	private InputManager inputManager;
	/**
	 * -1 while no managed application other than the menu is active.
	 */
	private int activeIndex;
	private Application activeApplication;
	/**
	 * -1 until MenuApp sets its id; until then getAppIndex never returns 5.
	 */
	private int applicationsId;
	/**
	 * Number of managed screens currently active, counted up and down in setPromptState.
	 */
	private int appCount;
	
	/**
	 * The constructor registers the new instance with the application service, so each tracker
	 * listens as soon as it exists.
	 */
	private ApplicationFocusTracker() {
		initKeys[0] = "Init:Messages";
		initKeys[1] = "Init:Directories";
		initKeys[2] = "Init:Settings";
		initKeys[3] = "Init:Services";
		initKeys[4] = "Init:Help";
		initKeys[5] = "Init:Applications";
		applicationsId = -1;
		activeIndex = -1;
		activeApplication = null;
		appCount = 0;
		((AppService) SystemManager.getModuleForClass(AppService.class).getInterface( AppService.class)).addAppMessage(this);
		inputManager = (InputManager) SystemManager.getModuleForClass(InputManager.class).
			getInterface(InputManager.class);
	}
	
	public static ApplicationFocusTracker getInstance() {
		if (instance == null) {
			instance = new ApplicationFocusTracker();
		}
		return instance;
	}
	
	public void setApplicationsId(final int a_applicationId) {
		applicationsId = a_applicationId;
	}

	public Application getActiveApplication() {
		return activeApplication;
	}
	
	/**
	 * @see cip.app.ApplicationListener#showPrompt(cip.app.ApplicationScreen)
	 */
	@Override
	public void showPrompt(final ApplicationScreen a_screen) {
	}

	/**
	 * @see cip.app.ApplicationListener#hidePrompt(cip.app.ApplicationScreen)
	 */
	@Override
	public void hidePrompt(final ApplicationScreen a_screen) {
		int index = getAppIndex(a_screen.getApplication());
		// When the applications menu is destroyed, the tracker stops listening and forgets the
		// menu id; a menu started again (a soft restart) gets a new tracker that listens.
		if (index == 5) { 
			((AppService) SystemManager.getModuleForClass(AppService.class).getInterface( AppService.class)).removeAppMessage(this);
			applicationsId = -1;
			instance = null;
		}
	}

	/**
	 * @see cip.app.ApplicationListener#linkPrompts(cip.app.ApplicationScreen, cip.app.ApplicationScreen)
	 */
	@Override
	public void linkPrompts(final ApplicationScreen a_lostFocus, final ApplicationScreen a_gotFocus) {
		// When a component application whose focus target is FOCUS_LOST hands focus to the
		// applications menu, the menu is asked to lose focus as well.
		if (a_lostFocus != null && a_gotFocus != null && a_lostFocus.getApplication() instanceof ComponentApplication 
				&& a_gotFocus.getApplication() instanceof MenuApp) {
			if (((ComponentApplication)a_lostFocus.getApplication()).getFocusTarget() == CloseReason.FOCUS_LOST) {
				((ComponentApplication)a_gotFocus.getApplication()).requestToLoseFocus(CloseReason.FOCUS_LOST);
			}
		}
	}
	
	@Override
	public void setPromptState(final ApplicationScreen a_screen, final boolean a_active, final CloseReason a_cause) {
		int index = getAppIndex(a_screen.getApplication());
		if (index >= 0) { // handle managed apps only
			if (a_active) {
				if(MenuLogger.isLogEnabled(LogLevel.DEBUG)) {
					MenuLogger.logger.trace(getClass().getName(), "?", "Activated Application " + a_screen + " AppCnt:" + appCount);
				}
				if (index != 5) { // the applications menu itself is not tracked as active
					// Switching tracked applications registers the Init key of the previous one.
					// For example, with directories (1) active and settings (2) activated,
					// Init:Directories is registered and activeIndex becomes 2; with nothing
					// active (-1), nothing is registered.
					if (index != activeIndex) notifyAppChanged(activeIndex); 
					activeIndex = index;
					activeApplication = a_screen.getApplication();
				}
				++appCount;
			} else {
				if(MenuLogger.isLogEnabled(LogLevel.DEBUG)) {
					if (a_cause != null) {
							MenuLogger.logger.trace(getClass().getName(), "?", "Deactivated Application " + a_screen + " Cause:" + a_cause.toString() + " AppCnt:" + appCount);
					} else {
						MenuLogger.logger.trace(getClass().getName(), "?", "Deactivated Application " + a_screen + " AppCnt:" + appCount);
					}
				}
				if (index == activeIndex)  {
					activeApplication = null;
					activeIndex = -1;
				}
				if (index == 5) { // closing the applications menu: only activate the current one
					notifyAppChanged(activeIndex);
				} else {
					// A services application deactivated for any cause other than NORMAL registers
					// Init:Applications.
					if (a_cause != null && !a_cause.equals(CloseReason.NORMAL)) {
						if (a_screen.getApplication() instanceof Services) {
							notifyAppChanged(5);
						}
					}
				}
				--appCount;
			}
			// The lamp state follows whether any managed screen, the menu included, is still
			// active.
			updateInputMode(appCount > 0);
		}
	}
	
	@Override
	public void setPromptIndex(final ApplicationScreen a_screen, final int a_progress) {
	}
	
	/**
	 * Unmanaged applications, and the menu before its id is set, give -1.
	 */
	public int getAppIndex(final Application a_application) {
		int index = -1;
		int appId = a_application.getAppId();
		if (appId == AppIdRegistry.idOf("settings")) {
			index = 2;
		} else if (appId == AppIdRegistry.idOf("directories")) {
			index = 1;
		} else if (appId == AppIdRegistry.idOf("services")) {
			index = 3;
		} else if (appId == AppIdRegistry.idOf("messages")) {
			index = 0;
		} else if (appId == AppIdRegistry.idOf("help")) {
			index = 4;
		} else if (appId == applicationsId) {
			index = 5;
		}
		return index;
	}
	
	private void notifyAppChanged(final int a_appId) {
		// Indices outside 0 to 5, such as -1 for none, are ignored.
		if (a_appId >= 0 && a_appId <= 5) Launcher.registerWithDefault(initKeys[a_appId]);
	}
	
	private void updateInputMode(final boolean a_appInFocus) {
		if(a_appInFocus)  {
			inputManager.lightLamp(14, 1, 2, 2);
		} else {
			inputManager.lightLamp(14, 1, 1, 0);
		}
	}
	
	/**
	 * Null while nothing is tracked or the tracked index is the menu's.
	 */
	public Application getFocusedApplication() {
		Application focusedApplication = null;
		if (activeApplication != null && activeIndex != 5) {
			focusedApplication = activeApplication;
		}
		return focusedApplication;
	}
	
	public void restoreFocus() {
		if (activeApplication != null && activeIndex != 5) {
			notifyAppChanged(activeIndex);
		}
	}
	
	/**
	 * @see cip.app.ApplicationListener#removePrompt(cip.app.ApplicationScreen)
	 */
	@Override
	public void removePrompt(ApplicationScreen a_screen) {
		int index = getAppIndex(a_screen.getApplication());
		if (index >= 0) { // handle managed apps only
			// Removing any managed screen registers Init:Applications, whatever its index.
			notifyAppChanged(5);
		}
	}
}

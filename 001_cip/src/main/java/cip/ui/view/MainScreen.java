/*
 * Application screen that holds static push handler slots read by DefaultPushHandler and
 * PushDocumentHandler. A hidden soft-key input binding to the default URI handler is created on
 * enter and unbound on exit or suspend. Setting a fallback handler also fills an empty message
 * slot, and clearing it empties the message slot when that held the same handler. registerClasses
 * registers the default document handler for each given type.
 */
package cip.ui.view;

import cip.app.Application;

public class MainScreen extends cip.comp.AppScreen {

	/**
	 * Read by DefaultPushHandler; while null, pushed URIs are only acknowledged.
	 */
	static cip.push.UriHandler pushHandler;
	/**
	 * Read by PushDocumentHandler, which uses it only when it is set and the session allows it.
	 */
	static cip.push.DocumentHandler messageHandler;
	static cip.push.DocumentHandler fallbackHandler;

	private static cip.push.UriHandler defaultHandler = new DefaultPushHandler();

	private static cip.push.DocumentHandler defaultMessageHandler = new PushDocumentHandler();
	private static cip.push.InputBinding softKeyItem;
	/**
	 * Each registerClasses call replaces the whole array.
	 */
	private static cip.push.Registration[] pushRegistrations;

	public MainScreen(Application browser,
			cip.comp.Interactor interactor, final boolean hasMultipleApps,
			final AppModel currentApplication) {

		super(
				currentApplication, 
				new AppView(new cip.comp.Root(
								new AppDescriptor(interactor, null))),
				new cip.comp.Caption(""), browser, interactor);
	}

	

	/**
	 * Bind the hidden softKey input item
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		// The binding is static, so it is created once and shared until exit or suspend clears it.
		if (softKeyItem == null) {
			softKeyItem = new cip.push.InputBinding(defaultHandler, "SoftKey:", false);
		}
	}

	/**
	 * Clear softKey push input item binding on exit.
	 */
	@Override
	public void onExit() {
		clearSoftKey();
		super.onExit();
	}

	/**
	 * Clear softKey push input item binding on suspend
	 */
	@Override
	public void onSuspend() {
		clearSoftKey();
		super.onSuspend();
	}

	private void clearSoftKey() {
		if (softKeyItem != null) {
			softKeyItem.unbind();
			softKeyItem = null;
		}
	}

	// Set a handler that also receives the URIs pushed to the
	// default handler.
	public static void setPushHandler(cip.push.UriHandler sync) {
		pushHandler = sync;
	}
	
	public static void clearPushHandler() {
		pushHandler = null;
	}
	
	// Set the handler for pushed documents.
	public static void setMessageHandler(cip.push.DocumentHandler sync) {
		messageHandler = sync;
	}
	
	public static void restoreMessageHandler() {
		// Leaves the message slot null when no fallback is set.
		messageHandler = fallbackHandler;
	}
	
	// Sets the handler used when no message handler is set or the
	// push session does not allow it; it also becomes the message
	// handler when none is set.
	
	public static void setFallbackHandler(cip.push.DocumentHandler sync) {
		fallbackHandler = sync;
		if (messageHandler == null) {
			messageHandler = sync;
		}
	}
	
	public static void clearFallbackHandler() {
		// For example, with fallback A set on an empty slot both slots hold A and clearing leaves
		// both null; if message B was set later, clearing keeps B.
		if (fallbackHandler == messageHandler) {
			messageHandler = null;
		}
		fallbackHandler = null;
	}

	public static void registerClasses(Class[] types) {
		pushRegistrations = new cip.push.Registration[types.length];
		for (int i = 0; i < types.length; i++) {
			pushRegistrations[i] = new cip.push.Registration(defaultMessageHandler, types[i]);
		}
	}

}

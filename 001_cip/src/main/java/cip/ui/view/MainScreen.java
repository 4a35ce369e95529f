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
	static cip.push.UriListener pushHandler;
	/**
	 * Read by PushDocumentHandler, which uses it only when it is set and the session allows it.
	 */
	static cip.push.XmlDocumentListener messageHandler;
	static cip.push.XmlDocumentListener fallbackHandler;

	private static cip.push.UriListener defaultHandler = new DefaultPushHandler();

	private static cip.push.XmlDocumentListener defaultMessageHandler = new PushDocumentHandler();
	private static cip.push.PushUri softKeyItem;
	/**
	 * Each registerClasses call replaces the whole array.
	 */
	private static cip.push.XmlDocumentHandler[] pushRegistrations;

	public MainScreen(Application browser,
			cip.comp.DataProvider interactor, final boolean hasMultipleApps,
			final AppModel currentApplication) {

		super(
				currentApplication, 
				new AppView(new cip.comp.ComponentBinding(
								new KeypadView(interactor, null))),
				new cip.comp.ComponentId(""), browser, interactor);
	}

	

	/**
	 * Bind the hidden softKey input item
	 */
	@Override
	public void onShow() {
		super.onShow();
		// The binding is static, so it is created once and shared until exit or suspend clears it.
		if (softKeyItem == null) {
			softKeyItem = new cip.push.PushUri(defaultHandler, "SoftKey:", false);
		}
	}

	/**
	 * Clear softKey push input item binding on exit.
	 */
	@Override
	public void onHide() {
		clearSoftKey();
		super.onHide();
	}

	/**
	 * Clear softKey push input item binding on suspend
	 */
	@Override
	public void onMinimize() {
		clearSoftKey();
		super.onMinimize();
	}

	private void clearSoftKey() {
		if (softKeyItem != null) {
			softKeyItem.unregister();
			softKeyItem = null;
		}
	}

	// Set a handler that also receives the URIs pushed to the
	// default handler.
	public static void setPushHandler(cip.push.UriListener sync) {
		pushHandler = sync;
	}
	
	public static void clearPushHandler() {
		pushHandler = null;
	}
	
	// Set the handler for pushed documents.
	public static void setMessageHandler(cip.push.XmlDocumentListener sync) {
		messageHandler = sync;
	}
	
	public static void restoreMessageHandler() {
		// Leaves the message slot null when no fallback is set.
		messageHandler = fallbackHandler;
	}
	
	// Sets the handler used when no message handler is set or the
	// push session does not allow it; it also becomes the message
	// handler when none is set.
	
	public static void setFallbackHandler(cip.push.XmlDocumentListener sync) {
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
		pushRegistrations = new cip.push.XmlDocumentHandler[types.length];
		for (int i = 0; i < types.length; i++) {
			pushRegistrations[i] = new cip.push.XmlDocumentHandler(defaultMessageHandler, types[i]);
		}
	}

}

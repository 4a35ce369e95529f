/*
 * Adds handling of external application events and keypad events, both driven by the displayed XSI
 * object. An application event records the focus state, picks the object's handler macro for that
 * event, splits the macro into URIs and hands each accepted URI to the Launcher. A key event is
 * first matched against the object's key elements. Failing a match, it may become a SendDigits
 * command, depending on the keypad target. Only keys left untrapped reach the app event's own key
 * listener.
 */
package cip.service;

import cip.app.AppEvent;
import cip.app.AppCommand;
import cip.app.KeyEvent;
import cip.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.Launcher;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.NotifyUri;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlKeyElement;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;

import java.util.ListIterator;

class XsiResponseAdapter extends XsiResponseBase {

	XsiResponseAdapter(XsiRequestor ic, HttpClientResponse response, XmlDisplayableObject object) {
		super(ic, response, object);
	}


	@Override
	void onEnter() {
		enter();
	}
	
	@Override
	void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Handles the event that a menu item is selected.
	 * 
	 * @param e
	 *            The raw selection event created by the user interface. Its
	 *            data value represents the command that was selected (if any).
	 * @param index
	 *            The menu index of the selected item.
	 */
	@Override
	void onItemSelected(AppEvent e, int index) {
		super.onItemSelected(e, index);
	}

	/**
	 * Nothing runs for a missing object or a status object. The focus flag is updated before the
	 * macro is checked, so it changes even when the macro turns out to be empty or invalid.
	 */
	@Override
	protected final void onExternalAppEvent(int eventType) {
		String handlerMacro;
		String uri;
		String appId;

		if (displayable == null || displayable instanceof XmlStatusObject
				|| displayable instanceof XmlStatusFileObject)
			return;
		
		// 0: focus lost, 1: focus gained, 2: minimized, 3: closed
		switch (eventType) {
		case 0:
			displayable.setAppFocusGained(false);
			handlerMacro = displayable.getOnAppFocusLost();
			break;
		case 1:
			displayable.setAppFocusGained(true);
			handlerMacro = displayable.getOnAppFocusGained();
			break;
		case 2:
			displayable.setAppFocusGained(false);
			handlerMacro = displayable.getOnAppMinimized();
			break;
		case 3:
			displayable.setAppFocusGained(false);
			handlerMacro = displayable.getOnAppClosed();
			break;
		default: {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::onExternalAppEventHandler" + "--("
								+ "Cannot Handle UnknownEvent:" + eventType
								+ ")\n");
			}
			return;

		}
		}

		appId = displayable.getAppId();

		// An empty macro ends handling quietly at debug level, while an invalid one is logged as a
		// warning.
		if (handlerMacro.equals("")) {
			if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
				ServiceLog.auxLogger.debug(
						this.getClass().getName(),
						"?",
						"XsiResponseAdapter::onExternalAppEventHandler"
								+ "--("
								+ "Event handler (appId:"
								+ appId
								+ ",eventType:"
								+ eventType
								+ ")contains Empty Macro"
								+ ")\n");
			}
			return;
		}

		// The macro is parsed once here; if it is invalid, it is logged with its text and none of
		// its URIs run.
		UriMacro macro = new UriMacro(handlerMacro);
		if (!macro.isValid()) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::onExternalAppEventHandler"
								+ "--(" + "Event handler (appId:" + appId
								+ ",eventType:" + eventType
								+ ")contains Invalid Macro--" + handlerMacro
								+ "),WILL NOT EXECUTE)\n");
			}
			return;

		}

		if (ServiceLog.isLoggable(LogLevel.INFO)) {
			ServiceLog.auxLogger.info(this.getClass().getName(), "?",
					"XsiResponseAdapter::onExternalAppEventHandler"
							+ "--(" + "Executing(appId:" + appId
							+ ",eventType:" + eventType + ",macro:" + handlerMacro + ",Name:"
							+ getName() + ",Label:" + getLabel()
							+ ",thread:" + Thread.currentThread().getName()	+ "))\n");
		}

		// URIs run in macro order. Each one is either skipped with continue or passed to
		// Launcher.registerWithDefault at the end of the loop body, except web URLs, which are
		// opened directly.
		ListIterator it = macro.getUris().listIterator();

		while (it.hasNext()) {
			uri = (String) it.next();

			// App URIs must parse and carry a non-zero priority; otherwise they are skipped.
			if (uri.startsWith("App:")) {
				if (!isAppUriValid(uri)) {
					 continue;
				}
			} else if (uri.startsWith("http:") || uri.startsWith("https:")) {
				// Web URLs are refused for the closed event (type 3) and opened with openUrl for
				// the other three events.
				if ( eventType == 3) {					
                    if (ServiceLog.isLoggable(LogLevel.WARN)) {
			            ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
								"XsiResponseAdapter::onExternalAppEventHandler" + "--("
								+ "Close handler for (appId:" + appId
								+ ") CANNOT contain HTTP URLs--(" 
								+ "uri:" + uri
								+ "),WILL NOT EXECUTE)\n");
				}
				continue;
				}
				else {	
					openUrl(uri);
					continue;
				}
			} else if (uri.startsWith("Notify:")) {
				NotifyUri notifyUri = new NotifyUri(uri);
				if (!notifyUri.parseUri()) {
					if (ServiceLog.isLoggable(LogLevel.WARN)) {
			            ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
								"XsiResponseAdapter::onExternalAppEventHandler" + "--("
								+ "(appId:" + appId
								+ ",eventType:" + eventType
								+ ",uri:" + uri
								+ ")NotifyUri Parse Error--" + uri
								+ ",WILL NOT EXECUTE)\n");
				}
				continue;
				}
				
				// A Notify URI without extra content gets a segment describing this event, built
				// by activate, appended before it is rebuilt.
				if (notifyUri.getExtra().equals("")) {
					String v = activate(eventType);
					notifyUri.appendSegment(v);
				}
				uri = notifyUri.getUrl();
			}
			// Other schemes, and rebuilt Notify URIs, are registered as they stand.
			Launcher.registerWithDefault(uri);
		}

		return;
	}

	/**
	 * check if Uri is valid App Uri
	 * 
	 * @param s string type Uri
	 * @return true is Uri is valid or false
	 */
	private final boolean isAppUriValid(String s) {
		
		AppCommand appUri = new AppCommand(s);
		if (!appUri.parseUri()) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::isAppUriValid" + "--("
								+ "AppUri Parse Error" + "-(uri:" + s
								+ ")\n");
			}
			return false;
		}

		// A zero priority is rejected for event handlers even when the URI parses.
		int priority = appUri.getPriority();
		if (priority == 0) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::isAppUriValid" + "--("
								+ "uri:" + s + ",priority:" + priority
								+ ")specified in EventHandler,"
								+ "WILL NOT EXECUTE, skipping!!"
								+ ")\n");
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds an entity-escaped notifyApplicationEvent element. For appId "A" and eventType 2 it
	 * returns &lt;notifyApplicationEvent appId=&quot;A&quot; type=&quot;minimized&quot;/&gt;. Any
	 * code outside 0 to 3 gives type Unknown.
	 */
	private final String activate(int eventType) {
		StringBuffer b = new StringBuffer(
				"&lt;notifyApplicationEvent appId=&quot;");
		b.append(displayable.getAppId());
		switch (eventType) {
		case 0:
			b.append("&quot; type=&quot;focusLost&quot;/&gt;");
			break;
		case 1:
			b.append("&quot; type=&quot;focusGained&quot;/&gt;");
			break;
		case 2:
			b.append("&quot; type=&quot;minimized&quot;/&gt;");
			break;
		case 3:
			b.append("&quot; type=&quot;closed&quot;/&gt;");
			break;
		default:
			b.append("&quot; type=&quot;Unknown&quot;/&gt;");
			break;
		}
		return b.toString();
	}

	@Override
	protected final void onKeyReleased(KeyEvent ke) {
		// Keypad handling runs first; the app event's key listener sees the release only if
		// processKeypadEvent did not trap it.
		// A key the object does not trap has already reached the application, which passed it on.
		processKeypadEvent(ke, true);
	}

	@Override
	protected final void onKeyPressed(KeyEvent ke) {
		// On a graphic menu, whose picture has no rows, a digit the object does not trap chooses its item.
		if (!processKeypadEvent(ke, false) && displayable instanceof XmlGraphicMenuObject && ke.character >= '1' && ke.character <= '9') {
			((MenuResponseHandler) this).activate(ke.character - '1');
		}
	}

	/**
	 * Returns true when the XSI object traps the key, so the key must not reach the default key
	 * listener.
	 */
	private final boolean processKeypadEvent(KeyEvent ke, boolean isKeyUp) {
		if (displayable == null) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent"
								+ "--(" + "xsiDispObject is NULL" + ")\n");
			}
			return false;
		}

		String keypadTarget = displayable.getKeypadTarget();
		String key = ke.toString();
		XmlKeyElement[] eleHash = displayable.getKeys();
		XmlKeyElement ele = null;
		int count = eleHash.length;

		// The first element whose key value equals ke.toString() wins.
		for (int i = 0; i < count; i++) {
			ele = eleHash[i];
			String tt = ele.getKeyValue();
			if (tt.equals(key)) {
				// key item has been found
				String cmd = ((isKeyUp) ? ele.getUrl() : ele.getUrlDown());
				// A release runs the element's getUrl command and a press runs its getUrlDown
				// command; the command list goes to Launcher.registerList.
				if (!cmd.equals("")) {
					if (ServiceLog.isLoggable(LogLevel.INFO)) {
						ServiceLog.auxLogger.info(this.getClass()
								.getName(), "?",
								"XsiResponseAdapter::processKeypadEvent"
										+ "--(" + "Executing URI--" + cmd
										+ ")\n");
					}
					Launcher.registerList(cmd);
				}
				// return true as it has been trapped by XsiObject
				// anyway (even if there is no command to be executed on
				// this item, user does not want the default behavior).
				return true;
			}
		}

		// No key item has been found
        if (keypadTarget.equals("application")) {
			if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
				ServiceLog.auxLogger.debug(this.getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent"
								+ "--("
								+ "keypadTarget == application and "
								+ "no keyItem specified--" + "Key(" + key
								+ ") WILL NOT BE TRAPPED BY XSIOBJECT" + ")\n");
			}
			return false;
		}

		// With any keypadTarget other than application, unmatched keys are trapped;
		// applicationCall additionally needs a non-empty appId.
		String appId = displayable.getAppId();
		if (keypadTarget.equals("applicationCall") && appId.equals("")) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent"
								+ "--("
								+ "AppId is Empty, but keypadTarget == applicationCall"
								+ "--Key(" + key + ") WILL NOT BE TRAPPED BY XSIOBJECT"
								+ ")\n");
			}
			return false;
		}

		// Otherwise send the key as digits; for applicationCall, to the call of the appId
		if (isKeyUp) {
			// Digits are sent on release only, yet presses are still reported as trapped, so each
			// key sends once. For key 5 with target applicationCall and appId A, the command is
			// SendDigits:5:1:A; for other targets it is SendDigits:5:1.
			String cmd = "SendDigits:" + key + ":1";
			if (keypadTarget.equals("applicationCall")) {
				cmd += (":" + appId);
			}
			if (ServiceLog.isLoggable(LogLevel.INFO)) {
				ServiceLog.auxLogger.info(this.getClass().getName(), "?",
						"XsiResponseAdapter::processKeypadEvent"
								+ "--((" + "NoKeyItem and " + "keypadTarget!= application)"
								+ ", Executing URI--" + cmd + ")\n");
			}
			Launcher.registerWithDefault(cmd);
		}
		return true;
	}
}

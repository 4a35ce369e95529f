/*
 * Turns a service response's menu items into AppRequest entries on the host, then acts on
 * selection, highlight and soft-key events for those entries. The constructor sorts each item into
 * one of four kinds: an icon item, a dial item, a built-in call-history or directory application,
 * or a plain URL with its placeholders filled in. It then hands the list to host.setItems.
 * activate, highlight and handleSoftKey read the same items back through host and parse each
 * entry's data as a UriMacro. http and https URIs go to host.openUrl and other URIs go to
 * Launcher. Every lookup goes through host, so host must already hold the items.
 */
package cip.service;

import cip.callagent.CallAgentListEntry;
import cip.callagent.CallAgentListProperty;
import cip.callagent.MessageProperty;
import cip.cfg.KeyMap;
import cip.cfg.XmlServicesObject;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.comp.ComponentLink;
import calls.dir.CallHistoryFactory;
import calls.dir.CallHistoryFactory2;
import calls.dir.DialEntry;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.ui.view.SoftKeyCodes;
import cip.ui.view.ViewFactory;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.props.XmlProperty;
import cip.push.ResponseCallback;
import cip.push.Launcher;
import cip.system.SystemManager;
import cip.xsi.NotifyUri;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.ListIterator;

final class XsiMenuResponse2 implements MenuResponseHandler {

	/**
	 * Shared no-op handler for callers that need a MenuResponseHandler but have no menu.
	 */
	final static MenuResponseHandler EMPTY_LISTENER = new NullMenuResponseHandler();

	private final XsiResponseBase host;
	/**
	 * Item chosen by the last in-range activate call; null until then.
	 */
	private AppRequest selectedItem;

	XsiMenuResponse2(XmlMenuItemElement[] menuItems, String ns, final XsiResponseBase host) {
		selectedItem = null;

		ObjectCollection itemList = new PropertyList();
		// Filler word stripped when it follows a Dial or DialLine prefix directly, matched
		// case-insensitively.
		String actionName = "none";

		for (int i = 0; i < menuItems.length; ++i) {

			XmlMenuItemElement e = menuItems[i];
			AppRequest m;

			// icon menu items
			if (e.getClass() == XmlIconMenuItemElement.class) {

				int iconIndex = ((XmlIconMenuItemElement) e).getIconIndex();

				// The cached icon is used only when ServiceUtils.isEnabled() and the item has an
				// icon index; an index of -1 or a disabled feature gives a text-only item.
				if (ServiceUtils.isEnabled()	&& iconIndex > -1) {
					m = new AppRequest(ServiceCache.getCache(iconIndex), menuItems[i].getName(),
							menuItems[i].getUrl(), ServicePageFactory.class, ns, host.getAppEvent().getModel());
				} else {
					m = new AppRequest(menuItems[i].getName(),
						menuItems[i].getUrl(), ServicePageFactory.class, ns, host.getAppEvent().getModel());
				}

			} else if (hasDialCommand(menuItems[i].getUrl())) {

				String url = menuItems[i].getUrl();
				String cmd = menuItems[i].getUrl().startsWith("DialLine:") ? "DialLine:" : "Dial:";

				// check for bogus or badly formed URLs
				if (url.toLowerCase().indexOf(actionName, cmd.length()) == cmd.length()) {
					// Example: Dial:NONE5551 lower-cases to dial:none5551, where none starts right
					// after the prefix, so the URL becomes Dial:5551; the rest keeps its original
					// case.
					url = cmd + menuItems[i].getUrl().substring(cmd.length() + actionName.length());
				}

				// Items that dial are bound to the left soft key.
				m = new AppRequest(SoftKeyCodes.leftSoftKey, menuItems[i].getName(),
					url, ServicePageFactory.class, ns, host.getAppEvent().getModel());
			} else if (isBuiltin(menuItems[i].getUrl())) {
				// Built-in applications get their own factory and URL from createBuiltinItem.
				m = createBuiltinItem(menuItems[i].getUrl(), menuItems[i].getName(), host);
			} else {
				// substitute the #DEVICENAME# and #EMCC# placeholders
				String url = menuItems[i].getUrl();
				int DevNDx = url.indexOf("#DEVICENAME#"); 
				int EmccNdx = url.indexOf("#EMCC#");
				// A placeholder is substituted only when it is found past position 0.
				if ((DevNDx > 0) || (EmccNdx > 0)) {
					ServiceLog.auxLogger.warn(this.getClass().getName(), "?",
					"Check if #DEVICENAME# or #EMCC# is present in the URL\n");
					StringBuffer sb = new StringBuffer(url);
					if (DevNDx > 0) {
						sb.replace(DevNDx, 
								DevNDx + "#DEVICENAME#".length(),
								SystemManager.getPropertyManager().getProperty(
								"device.settings.network.hostname").toString());
					}
					if (EmccNdx > 0) {
						// The index is looked up again because the inserted host name shifts
						// everything after #DEVICENAME#.
						EmccNdx = sb.indexOf("#EMCC#");
						sb.replace(EmccNdx, EmccNdx + "#EMCC#".length(), "true");  // EMCC is always assumed to be in effect
					}
					
					m = new AppRequest(menuItems[i].getName(), ServiceUrl.parse(sb.toString()),
					ServicePageFactory.class, ns, host.getAppEvent().getModel());
				} else {
					m = new AppRequest(menuItems[i].getName(), menuItems[i].getUrl(),
					ServicePageFactory.class, ns, host.getAppEvent().getModel());
				}
			}

			// Each item's component is initialized and given the host's default features before
			// the item is stored.
			m.getComponent();

			itemList.add(m);
		}

		// host is assigned only after the loop, which uses the parameter directly.
		this.host = host;
		this.host.setItems(itemList, false);
	}

	XsiMenuResponse2(FeatureList group, final XsiResponseBase host) {
		this.host = host;
		// Reuses an already built item group instead of parsing menu elements; selectedItem keeps
		// its default null.
		this.host.setItems(group.items, false);
	}

	@Override
	public void notifyChanged() {
		host.refresh();
	}

	@Override
	public void clearHighlight() {
		// Resetting the menu and focusing the empty key removes any highlight.
		host.resetMenu();
		host.focus("");
	}

	@Override
	public void activate(final int index) {
		// The list is read from host on each call, and an index outside it, including a negative
		// one, does nothing.
		ObjectCollection itemList = host.getItems();

		if (index >= 0 && index < itemList.size()) {

			selectedItem = ((AppRequest) itemList.get(index));

			String aData = selectedItem.data.toString();
			// An item with empty data does nothing when activated.
			if (aData.equals("")) {
				return;
			} else if (aData.startsWith("Application:")) {

				AppRequest m = (AppRequest) itemList.get(index);
				ViewFactory f = (ViewFactory) m.getViewFactory();

				// A factory that does not accept the data gets a new component attached and shown;
				// the voicemail application instead marks the messages at index 0 read and closes
				// the context.
				if (!f.accepts(m.data)) {
					if (m.data.equals("Application:Cisco/Voicemail")) {
						MessageProperty sd =
							(MessageProperty)SystemManager.getPropertyManager()
							.getProperty(MessageProperty.getPropertyName(0));
						sd.getMessages().markRead();
						host.getAppEvent().close();
					} else {
						ComponentLink component = m.createComponent(host.getAppEvent());
						host.attachComponent(component);
						host.showComponent(component.getModelName());
					}
				} else {
					// When the factory accepts the data, the item's existing component name is
					// shown.
					host.showComponent(m.getComponentName());
				}
				return;
			}

			UriMacro macro = new UriMacro(aData);
			if (!macro.isValid()) {
				if (ServiceLog.isLoggable(LogLevel.WARN)) {
					ServiceLog.auxLogger.warn(getClass().getName(), "?",
					"XsiMenuResponse::activate--(Macro:(" + aData + ")is INVALID" + ")\n");
				}
				return;
			}

			// A macro may hold several URIs, run in order; non-web URIs go to Launcher with the
			// context's push listener, or with the default registration when there is none or the
			// URI starts a MIDlet (midlet:, midletsuite:), which opens on this application's page
			// and so must not close it when its push completes.
			ListIterator it = macro.getUris().listIterator();

			while (it.hasNext()) {
				String action = (String)it.next();

				if (action.startsWith("http:") || action.startsWith("https:")) {
					host.openUrl(action);
				} else {
					final ResponseCallback pushListener = host.getCallback();
					if (pushListener == null || action.startsWith("midlet")) {
						Launcher.registerWithDefault(action);
					} else {
						if (ServiceLog.isLoggable(LogLevel.NOTICE)) {
							ServiceLog.auxLogger.notice("" + this, "activate",
							"uri=" + action + " pushListener=" + pushListener);
						}
						Launcher.execute(action, pushListener);
					}
				}
			}
		}
	}

	@Override
	public void reset(String key) {
		// Only AppRequest items are reset; a missing key or another type is ignored.
		Object m = host.lookupItem(key);

		if (m instanceof AppRequest) {
			((AppRequest) m).clearComponent();
		}
	}

	@Override
	public void highlight(String key) {
		AppRequest m = host.findItem(key);
		if (m == null) {
			return;
		}

		// Focus follows the data type: a dial entry focuses its dial string, a string macro
		// focuses the digits of its Dial or SendDigits URIs, and anything else clears focus.
		Object obj = m.data;

		if (obj.getClass() == DialEntry.class) {
			host.focus(((DialEntry)obj).dialString);
			return;
		} else if (obj.getClass() == String.class) {
			String rawUrl = (String) obj;
			if (rawUrl.equals("")) {
				host.focus(rawUrl);
				return;
			}

			UriMacro macro = new UriMacro(rawUrl);

			if (!macro.isValid()) {
				if (ServiceLog.isLoggable(LogLevel.WARN)) {
					ServiceLog.auxLogger.warn(getClass().getName(), "?",
					"XsiMenuResponse::highlite--(Macro:(" + rawUrl + ")is INVALID" + ")\n");
				}
				return;
			}

			ListIterator it = macro.getUris().listIterator();

			// set focus and highlite
			while (it.hasNext()) {
				// With several dialing URIs the last one wins, because each overwrites the focus.
				String aUrl = (String)it.next();
				if (aUrl.startsWith("Dial:")) {
					host.focus(aUrl.substring("Dial:".length()));
				}
				if (aUrl.startsWith("SendDigits:")) {
					host.focus(aUrl.substring("SendDigits:".length()));
				}
			}
		} else {
			// clear the focus
			host.focus("");
		}
	}

	@Override
	public void onFocus(String key) { }

	@Override
	public boolean handleSoftKey(AppEvent e, int cmd) {

		Object data = e.getData();

		// Only data of exactly XmlSoftKeyElement is handled; anything else returns false so the
		// caller can process the key.
		if (data.getClass() == XmlSoftKeyElement.class) {

			String url = "";

			// Command 2 takes the key's down URL and 4 its regular URL; any other command leaves
			// url empty and returns false.
			if (cmd == 2) {
				url = ((XmlSoftKeyElement) data).getUrlDown();
			} else if (cmd == 4) {
				url = ((XmlSoftKeyElement) data).getUrl();
			}

			if (!url.equals("")) {

				// The key URL is paired with the data of the focused item, which must be a string.
				AppRequest m = host.findItem(host.getFocusKey());

				if (m != null && m.data.getClass() == String.class) {
					String text = (String) m.data;

					UriMacro macro1 = new UriMacro(text);
					UriMacro macro2 = new UriMacro(url);

					// Both sides must be valid macros with at most one URI each.
					if (!macro1.isValid() || !macro2.isValid()
					|| macro1.getUris().size() > 1 || macro2.getUris().size() > 1) {
						return false;
					}

					// QueryStringParam directive combined with key down / key up URLs
					if (url.startsWith("http:") || url.startsWith("https:")) {

						// With a focused QueryStringParam item, that parameter is removed from the
						// key URL before it opens; otherwise the key URL is opened as rebuilt by
						// HttpUrl.
						HttpUrl hurl = new HttpUrl(url);
						if (text.startsWith("QueryStringParam:")) {
							hurl.removeParam(text.substring("QueryStringParam:".length()));
						}
						host.openUrl(hurl.buildUrl());

					} else if ((text.startsWith("http:") || text.startsWith("https:"))
					&& url.startsWith("QueryStringParam:")) {

						// Roles swapped: the focused web URL opens without the parameter the key
						// names.
						HttpUrl hurl = new HttpUrl(text);
						hurl.removeParam(url.substring("QueryStringParam:".length()));
						host.openUrl(hurl.buildUrl());
					}

					// Notify directive
					else if (url.startsWith("Notify:")) {

						// A focused QueryStringParam value is appended to the Notify URI as a
						// segment before it is launched.
						NotifyUri n = new NotifyUri(url); // centralized parsing

						if (text.startsWith("QueryStringParam:")) {
							n.appendSegment(text.substring("QueryStringParam:".length()));
						}
						Launcher.registerWithDefault(n.getUrl());

					} else if (text.startsWith("Notify:")) {

						// same as above with the roles swapped
						NotifyUri n = new NotifyUri(text);
						if (url.startsWith("QueryStringParam:")) {
							n.appendSegment(url.substring("QueryStringParam:".length()));
						}
						Launcher.registerWithDefault(n.getUrl());
					} else {
						// Any other pairing is unhandled and returns false.
						return false;
					}

					return true;
				}
			}
		}

		return false;
	}

	private final boolean hasDialCommand(String action) {

		// An empty action or an invalid macro holds no dial command.
		if (action.equals("")) {
			return false;
		}

		UriMacro macro = new UriMacro(action);
		if (!macro.isValid()) {
			return false;
		}

		ListIterator it = macro.getUris().listIterator();

		while (it.hasNext()) {
			String aAction = (String)it.next();
			if (aAction.startsWith("Dial:")
			|| aAction.startsWith("DialLine:")
			|| aAction.startsWith("SendDigits:")) {
				return true;
			}
		}

		return false;
	}

	private final boolean isBuiltin(String action) {
		return isBuiltinApplication(action);
	}

	// whether phone services are configured for the secure protocol
	private boolean isSecureServices() {
		// Secure only when the phone services property exists and parses, and its protocol value
		// is the string true.
		if (SystemManager.getPropertyManager().propertyExists(
			"device.settings.config.phoneservices")) {

			XmlServicesObject phoneServices = (XmlServicesObject) ((XmlProperty)
			SystemManager.getPropertyManager().getProperty(
			"device.settings.config.phoneservices")).getParsedItem();

			if (phoneServices != null) {
				if (phoneServices.getProtocol().equals("true")) {
					return true;
				}
			}
		}
		return false;
	}

	// Application:Cisco/* URLs that are handled by built-in applications
	private final boolean isBuiltinApplication(String command) {
		// Intercom calls count as built in only when KeyMap reports support, the same test
		// createBuiltinItem applies.
		if (command.startsWith("Application:")

		&& (command.equals("Application:Cisco/MissedCalls")
			|| command.equals("Application:Cisco/ReceivedCalls")
			|| command.equals("Application:Cisco/PlacedCalls")

			|| command.equals("Application:Cisco/PersonalDirectory") // XSI URL directory
			|| command.equals("Application:Cisco/CorporateDirectory") // XSI URL directory

			|| (command.equals("Application:Cisco/IntercomCalls") && KeyMap.isSupported())

			)) {
				return true;
		}
		return false;
	}

	protected final AppRequest createBuiltinItem(String action, String label,
	final XsiResponseBase host) {

		// Stays null for an action not matched below, and for intercom without KeyMap support; the
		// constructor calls this only for actions isBuiltin accepted.
		AppRequest appRequest = null;

		// Call-history items keep the action as their URL and use CallHistoryFactory2, while
		// intercom uses CallHistoryFactory.
		if (action.equals("Application:Cisco/MissedCalls")) {
			appRequest = new AppRequest(label, "Application:Cisco/MissedCalls",
				CallHistoryFactory2.class, "", host.getAppEvent().getModel());
		} else if (action.equals("Application:Cisco/ReceivedCalls")) {
			appRequest = new AppRequest(label, "Application:Cisco/ReceivedCalls",
				CallHistoryFactory2.class, "", host.getAppEvent().getModel());
		} else if (action.equals("Application:Cisco/PlacedCalls")) {
			appRequest = new AppRequest(label, "Application:Cisco/PlacedCalls",
				CallHistoryFactory2.class, "", host.getAppEvent().getModel());

		} else if (action.equals("Application:Cisco/IntercomCalls")) {
			if (KeyMap.isSupported()) {
				appRequest = new AppRequest(label, "Application:Cisco/IntercomCalls",
						CallHistoryFactory.class, "", host.getAppEvent().getModel());
			}
		} else if (action.equals("Application:Cisco/PersonalDirectory")) {

			// XSI URL personal directory

			String serviceURL; // << protocol / server (ip_or_hostname) + port
			CallAgentListProperty ccmList = (CallAgentListProperty)
			SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");

			// The host is the first idle call agent, else the entry at index 0, else the fixed
			// all-zero host; secure services choose https on 8443, otherwise http on 8080.
			CallAgentListEntry cp = ccmList.findFirstIdle();

			if (cp != null) {
				if (isSecureServices()) {
					serviceURL = "https://" + cp.getHost() + ":8443";
				} else {
					serviceURL = "http://" + cp.getHost() + ":8080";
				}
			} else {
				cp = ccmList.getEntry(0);
				if (cp != null) {
					if (isSecureServices()) {
						serviceURL = "https://" + cp.getHost() + ":8443";
					} else {
						serviceURL = "http://" + cp.getHost() + ":8080";
					}
				} else {
					if (isSecureServices()) {
						serviceURL = "https://" + "0.0.0.0" + ":8443";
					} else {
						serviceURL = "http://" + "0.0.0.0" + ":8080";
					}
				}
			}

			String userId = SystemManager.getPropertyManager()
			.getProperty("device.settings.network.hostname").toString();

			// The directory path and a name parameter holding the device host name are appended to
			// the chosen base.
			String staticServiceURL = serviceURL + "/ccmpd/pdCheckLogin.do?name=" + userId;
			appRequest = new AppRequest(label, ServiceUrl.parse(staticServiceURL),
				ServicePageFactory.class, "", host.getAppEvent().getModel());

		} else if (action.equals("Application:Cisco/CorporateDirectory")) {

			// XSI URL corporate directory

			String serviceURL; // << protocol / server (ip_or_hostname) + port
			CallAgentListProperty ccmList = (CallAgentListProperty)
			SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");

			CallAgentListEntry cp = ccmList.findFirstIdle();

			if (cp != null) {
				if (isSecureServices()) {
					serviceURL = "https://" + cp.getHost() + ":8443";
				} else {
					serviceURL = "http://" + cp.getHost() + ":8080";
				}
			} else {
				cp = ccmList.getEntry(0);
				if (cp != null) {
					if (isSecureServices()) {
						serviceURL = "https://" + cp.getHost() + ":8443";
					} else {
						serviceURL = "http://" + cp.getHost() + ":8080";
					}
				} else {
					if (isSecureServices()) {
						serviceURL = "https://" + "0.0.0.0" + ":8443";
					} else {
						serviceURL = "http://" + "0.0.0.0" + ":8080";
					}
				}
			}

			String userId = SystemManager.getPropertyManager()
			.getProperty("device.settings.network.hostname").toString();

			// Same base selection as the personal directory, with the corporate-directory path.
			String staticServiceURL = serviceURL + "/ccmcip/xmldirectoryinput.jsp?name=" + userId;
			appRequest = new AppRequest(label, ServiceUrl.parse(staticServiceURL),
				ServicePageFactory.class, "", host.getAppEvent().getModel());
		}

		return appRequest;
	}
}

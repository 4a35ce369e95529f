/*
 * Runs the Messages application: a menu model holding a voicemail entry, a view and model pair
 * taken from an XsiOverview, a push endpoint for incoming URIs and a controller for the ringer
 * lamp. initService wires these in order; stopService unwinds the listeners, the push registration
 * and the lamp. A feature-key command goes through handleActivation, which closes, raises or picks
 * what to open. propertyChanged makes the same choice when the phone services configuration
 * arrives while the application has focus. shouldShowMenu returns true when it has already handled
 * the request, so both callers stop there. handleUri opens pushed "Application:" URIs, possibly
 * through the focused component.
 */
package cip.msg;

import cip.comp.DataProvider;
import cip.ui.view.FeatureList;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.NavigationFeatures;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallStateItem;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentBase;
import cip.comp.AppScreen;
import calls.dir.CallHistoryFactory2;
import calls.dir.MenuItemData;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.service.AppUri;
import cip.service.PropertyBackedUri;
import cip.service.ServicePageFactory;
import cip.service.ServiceUrl;
import cip.service.ServiceUtils;
import cip.service.XsiOverview;
import cip.system.SystemManager;
import cip.xsi.XsiApplication;

import java.util.Iterator;

public class Messages extends XsiApplication implements UriListener {
	private ComponentBase ringer;

	private CallFeaturesProperty callFeaturesProperty;

	/**
	 * Returned by getMainScreen.
	 */
	private AppDescriptor defaultView = new AppDescriptor(Phrases
			.getPhrase(549), 2, true, 0, null, 5012);

	private UriProxy messageQueue;

	private PushUri contextMessages;

	@Override
	protected boolean onPreload() {
		return super.onPreload();
	}

	@Override
	protected boolean initService() {

		// Must be assigned before initMenuModel, whose branch without phone services reads this
		// property's value.
		callFeaturesProperty = (CallFeaturesProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.callagent.callfeaturesenabled");
		callFeaturesProperty.addListener(this);

		// The menu must hold its voicemail item before the next call, which syncs that item's
		// enabled state to the call features value.
		initMenuModel();
		propertyChanged(callFeaturesProperty);

		// The root request's data wraps this menu together with a URI backed by the messages URL
		// property, so MessagesMenuFactory builds a MessagesMenu over the same item list.
		AppRequest defaultAppRequest = new AppRequest(Phrases.getPhrase(549),
				new MenuItemData(this.menu, new PropertyBackedUri(
						"device.settings.config.messagesurl")),
				cip.msg.MessagesMenuFactory.class, Phrases.getPhrase(502),
				MessagesViewResources.INSTANCE);

		overview = new XsiOverview(this, MessagesViewResources.INSTANCE,
				defaultAppRequest);
		// The view and model come from the overview; presenceComponent is the model that later
		// open calls go through.
		terminal = (AppView) overview.getView();
		presenceComponent = (AppModel) overview.getModel();

		// Uri Support
		messageQueue = (UriProxy) getQueueManager().createEndpoint(
				new UriSink(this), UriListener.family);
		contextMessages = new PushUri(messageQueue, "ContextMessages:");

		// Property and Listener
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.callagent.messages.*");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.phoneservices");

		// The controller reads the ringer property in its constructor, so its lamp flag is current
		// before start.
		ringer = new RingerIndicatorController();
		ringer.start();
		overview.activate();
		return true;
	}

	@Override
	protected void stopService() {

		// Unwinds the listeners added in initService.
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.callagent.messages.*");

		// The phone services listener is removed only while that property exists.
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.phoneservices");
		}
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.settings.config.userid");

		callFeaturesProperty.removeListener(propertyListener);

		// After this no more "ContextMessages:" pushes reach handleUri.
		contextMessages.unregister();

		ringer.stop();

	}

	@Override
	public void propertyChanged(Property prop) {
		// The base class handles the change first; the branches below then react by property name.
		super.propertyChanged(prop);
		if (prop.getName().equals(MessageProperty.getPropertyName(0))) {
			// Show ringer indicator.
			CallStateItem state = ((MessageProperty) prop).getCallStateItem();
			// The item reports later state changes to the controller, and setView makes it record
			// whether the call is in the active state.
			state.setListener(this.ringer);
			this.ringer.setView(state);
			// the lamp shows the state the item has now, not only its later changes
			this.ringer.featureChanged(state);
		} else if (prop.getName().equals("device.callagent.callfeaturesenabled")) {
			updateVoicemailSettings();
		} else if (prop.getName().equals(
				"device.settings.config.phoneservices")) {
			// Set on every change of this property and cleared only in propertyRemoved.
			phoneServicesConfigured = true;

			// Out of focus, or on the service thread, only the flag is kept and nothing opens.
			if (!isInFocus() || isServiceThread()) {
				return;
			}

			populateMenu();
			// True means voicemail was invoked or a notice was scheduled, so nothing else opens.
			boolean serviceError = shouldShowMenu();
			boolean isMessageService = isMessagesProvisioned();
			if (serviceError) {
				return;
			}

			presenceComponent.setActive(true);
			if (isMessageService) {
				// Looks at the head item of the menu. If that item is voicemail, it opens only when
				// its feature is enabled. Otherwise phrase 341 is scheduled.
				AppRequest request = (AppRequest) this.menu.getItems()
						.peek();
				if (request.data.equals("Application:Cisco/Voicemail")) {
					if (request.getView().isEnabled()) {
						onInactive();
					} else {
						scheduleTask(Phrases.getPhrase(341), 4000, 0);
					}
					return;
				} else {
					presenceComponent.open((AppRequest)this.menu.getItems().peek());
				}
			} else {
				// Without a messages service the root menu item opens.
				AppRequest defaultAppRequest = buildRootMenuItem();
				presenceComponent.open(defaultAppRequest);
			}
		}
	}

	/**
	 * Scans the menu for the first item whose data is the voicemail application URI and sets its
	 * enabled state to the call features value. If no item matches, nothing changes; the voicemail
	 * item built without phone services has empty data, so initMenuModel sets its state directly.
	 */
	private void updateVoicemailSettings() {
		int count = this.menu.items.size();
		for (int i = 0; i < count; i++) {
			AppRequest item = (AppRequest) this.menu.items.get(i);
			if ("Application:Cisco/Voicemail".equals(item.data)) {
				item.getView().setEnabled(
						callFeaturesProperty.getValue());
				return;
			}
		}
	}

	@Override
	public void propertyAdded(Property prop) {
		// A property that appears later, such as the phone services configuration, is treated as a
		// change.
		propertyChanged(prop);
	}

	@Override
	public void propertyRemoved(Property prop) {
		if (prop.getName().equals(
				"device.settings.config.phoneservices")) {
			phoneServicesConfigured = false;
		}
	}

	@Override
	protected void populateMenu() {
		// The base rebuild replaces the items, so the voicemail enabled state is applied again.
		super.populateMenu();
		updateVoicemailSettings();
	}

	/**
	 * There are three outcomes: in focus, the feature key closes the application; not active, the
	 * code decides what to open; active but without focus, the application is only raised.
	 */
	private void handleActivation() {
		if (isInFocus()) {
			requestToClose(CloseReason.FEATURE_KEY);
		} else if (!isActive()) {
			populateMenu();
			// This branch repeats the choice made in propertyChanged, and then raises the
			// application when a request was opened.
			if (SystemManager.getPropertyManager().propertyExists(
					"device.settings.config.phoneservices")) {

				boolean serviceError = shouldShowMenu();
				boolean isMessageService = isMessagesProvisioned();
				if (serviceError) {
					return;
				}

				presenceComponent.setActive(true);
				if (isMessageService) {
					AppRequest request = (AppRequest) this.menu.getItems()
							.peek();
					if (request.data.equals("Application:Cisco/Voicemail")) {
						if (request.getView().isEnabled()) {
							onInactive();
						} else {
							scheduleTask(Phrases.getPhrase(341), 4000, 0);
						}
						return;
					} else {
						presenceComponent.open((AppRequest) this.menu.getItems()
								.peek());
					}
				} else {
					AppRequest defaultAppRequest = buildRootMenuItem();
					presenceComponent.open(defaultAppRequest);
				}
				raise();
			} else {
				// Without phone services, the messages URL decides what happens. A non-empty URL
				// raises the root menu. An empty URL refreshes the call state, calls the
				// voicemail and reports the feature as invoked while inactive.
				StringProperty baseUrl = (StringProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.config.messagesurl");
				AppRequest defaultAppRequest = buildRootMenuItem();
				presenceComponent.open(defaultAppRequest);
				if (baseUrl.getValue().length() > 0) {
					raise();
				} else {
					((MessageProperty) SystemManager.getPropertyManager()
							.getProperty(MessageProperty.getPropertyName(0))).getCallStateItem()
							.refresh();
					((MessageProperty) SystemManager.getPropertyManager()
							.getProperty(MessageProperty.getPropertyName(0))).callVoicemail();
					featureInvokedApplicationInactive();
				}
			}
		} else {
			raise();
		}
	}

	/**
	 * Creates the menu on first use and appends one voicemail request, so each call adds another
	 * item. With phone services the request carries the voicemail URI, which
	 * updateVoicemailSettings and MessagesMenu.selectItem look for. Without them the data is empty
	 * and the enabled state comes straight from the call features property.
	 */
	private void initMenuModel() {
		if (this.menu == null) {
			this.menu = new FeatureList("Messages");
		}

		AppRequest defaultAppRequest = null;
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			defaultAppRequest = new AppRequest(Phrases.getPhrase(550),
					"Application:Cisco/Voicemail",
					CallHistoryFactory2.class, Phrases
							.getPhrase(550),
					MessagesViewResources.INSTANCE,
					5017);
		} else {
			defaultAppRequest = new AppRequest(Phrases.getPhrase(550), "",
					CallHistoryFactory2.class, Phrases
							.getPhrase(550),
					MessagesViewResources.INSTANCE,
					5017);
			defaultAppRequest.getView().setEnabled(
					callFeaturesProperty.getValue());

		}
		this.menu.items.add(defaultAppRequest);

	}

	/**
	 * Application name passed up to the base class.
	 */
	@Override
	protected String getAppName() {
		return "messages";
	}

	@Override
	protected String getPushKey() {
		return "Init:Messages";
	}

	@Override
	protected AppDescriptor getMainScreen() {
		return defaultView;
	}

	/**
	 * Every command is handled the same way, whatever the event.
	 */
	@Override
	protected void handleCommand(AppEvent event) {
		handleActivation();
	}

	@Override
	protected void setHelpIndexes() {
		// Keypad Help
		getKeypadFeature(KeyEvent.KEY_0)
				.setHelpIndex(5000);
		getKeypadFeature(KeyEvent.KEY_1)
				.setHelpIndex(5001);
		getKeypadFeature(KeyEvent.KEY_2)
				.setHelpIndex(5002);
		getKeypadFeature(KeyEvent.KEY_3)
				.setHelpIndex(5003);
		getKeypadFeature(KeyEvent.KEY_4)
				.setHelpIndex(5004);
		getKeypadFeature(KeyEvent.KEY_5)
				.setHelpIndex(5005);
		getKeypadFeature(KeyEvent.KEY_6)
				.setHelpIndex(5006);
		getKeypadFeature(KeyEvent.KEY_7)
				.setHelpIndex(5007);
		getKeypadFeature(KeyEvent.KEY_8)
				.setHelpIndex(5008);
		getKeypadFeature(KeyEvent.KEY_9)
				.setHelpIndex(5009);
		getKeypadFeature(KeyEvent.KEY_STAR)
				.setHelpIndex(5010);
		getKeypadFeature(KeyEvent.KEY_POUND)
				.setHelpIndex(5011);

		// Navigation/Feature Help
		getNavigationFeature(NavigationFeatures.UP)
				.setHelpIndex(5013);
		getNavigationFeature(NavigationFeatures.DOWN).setHelpIndex(
				5014);
		getNavigationFeature(NavigationFeatures.SELECT).setHelpIndex(
				5019);
		getNavigationFeature(NavigationFeatures.BACK).setHelpIndex(
				5020);
	}

	/**
	 * Help id of the application itself.
	 */
	public int getHelpId() {
		return 5018;
	}

	@Override
	protected Object getCustomView() {
		return MessagesViewResources.INSTANCE.getSoftKeySkin();
	}

	@Override
	public int getApplicationType() {
		return MessagesViewResources.INSTANCE.getId();
	}

	@Override
	protected DataProvider getDefaultIcon() {
		return MessagesViewResources.INSTANCE;
	}

	/**
	 * The four call-list help indexes match the values MessagesMenu.applyHelpIndexes assigns to
	 * the items with those URIs.
	 */
	@Override
	protected int getMissedCallsIndex() {
		return 5022;
	}

	@Override
	protected int getPlacedCallsIndex() {
		return 5024;
	}

	@Override
	protected int getReceivedCallsIndex() {
		return 5023;
	}

	@Override
	protected int getIntercomCallsIndex() {
		return 5025;
	}

	/**
	 * Returns the property name, not the URL: shouldShowMenu wraps it in a PropertyBackedUri to
	 * test whether the messages URL is blank. The current value is only logged.
	 */
	@Override
	protected String getBaseUrl() {
		StringProperty lookupAuthUrl = (StringProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.messagesurl");
		MessagesLog.logger.info(getClass().getName(), "?",
				"Messages url " + lookupAuthUrl.getValue());
		return "device.settings.config.messagesurl";
	}

	/**
	 * shouldShowMenu compares each configured service's type with this value.
	 */
	@Override
	protected String getServiceType() {
		return "2";
	}

	/**
	 * Wraps the service tree and URL in a MenuItemData so MessagesMenuFactory can build a
	 * MessagesMenu from it.
	 */
	@Override
	protected AppRequest buildMenuItem(FeatureList serviceTree, PropertyBackedUri serviceUrl) {
		return new AppRequest(Phrases.getPhrase(549), new MenuItemData(
				serviceTree, serviceUrl), cip.msg.MessagesMenuFactory.class,
				Phrases.getPhrase(502), MessagesViewResources.INSTANCE, 0);
	}

	@Override
	public void handleUriWithPriority(String s, int priority, PushRequest request) {

	}

	/**
	 * For example, "ContextMessages:Application:X" becomes "Application:X" and goes on, while any
	 * URI left without the "Application:" prefix is ignored.
	 */
	@Override
	public void handleUri(String uri, PushRequest request) {
		String extractedLabel = "";

		if (uri.startsWith("ContextMessages:")) {
			uri = uri.substring("ContextMessages:".length());
		}

		if (!uri.startsWith("Application:")) {
			return;
		}

		// When active and the service is not allowed here, the URI goes to the focused component
		// instead.
		if (isActive() && !isServiceAllowed(uri, null)) {
			dispatchUri(uri, request);
			return;
		}

		extractedLabel = resolveLabel(uri, "", "");
		AppRequest defaultAppRequest = createInternalMenuItem(uri, extractedLabel);
		// No internal item matched, so the URI is parsed and opened as a service page labelled
		// with its service name.
		if (defaultAppRequest == null) {
			AppUri appUri = (AppUri) ServiceUrl.parse(uri);
			extractedLabel = appUri.getServiceName();
			defaultAppRequest = new AppRequest(extractedLabel, appUri,
					ServicePageFactory.class, "",
					MessagesViewResources.INSTANCE, 0);
		}

		presenceComponent.setActive(true);
		presenceComponent.open(defaultAppRequest);
		raise();
	}

	/**
	 * Forwards the URI only when the overview's focus component is a UriListener, and raises the
	 * application if it lacks focus. Otherwise the URI is dropped and, at debug level, logged.
	 */
	private void dispatchUri(String uri, PushRequest request) {
		if ((this.overview != null)
				&& (((AppScreen) this.overview).focusComponent != null)
				&& (((AppScreen) this.overview).focusComponent instanceof UriListener)) {
			((UriListener) ((AppScreen) this.overview).focusComponent).handleUri(uri,
					request);
			if (!isInFocus()) {
				raise();
			}
			return;
		}
		if (MessagesLog.isLoggable(LogLevel.DEBUG)) {
			MessagesLog.logger
					.debug(getClass().getName(), "?",
							"URI post will not be processed, focuscomponent NULL *or* Not MenuView");
		}
	}

	// Returns true when the request was handled here (voicemail opened or a message shown).
	@Override
	protected boolean shouldShowMenu() {
		// Provisioning type "1" applies without a messages URL. Type "2" without one and with an
		// empty menu. Type "0" needs only an empty menu. Any other case returns false. For example,
		// type "2" without a URL, an empty menu, services unavailable and a category "1" service of
		// type "2" opens voicemail.
		if (!SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			// Without a phone services configuration nothing is handled here.
			return false;
		}
		XmlServicesObject phoneServices = (XmlServicesObject) ((XmlProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.phoneservices"))
				.getParsedItem();
		if (phoneServices == null) return false;
		
		if (menu == null) {
			MessagesLog.logger.error(getClass().getName(), "?", "menu is NULL");
			return false;
		}
		String provType = phoneServices.getProvisioningType();
		// getBaseUrl yields the property name, so the blank test reads the messages URL property.
		PropertyBackedUri serviceUrl = new PropertyBackedUri(getBaseUrl());
		boolean isEss = provType.equals("1")
				&& serviceUrl.isBlank();
		boolean isHostedEss = provType.equals("2")
				&& serviceUrl.isBlank()
				&& (menu.getItems().size() == 0);

		boolean isVoicemailOnly = provType.equals("0")
				&& (menu.getItems().size() == 0);

		boolean voiceMailOnly = false;
		if ((isEss) || (isHostedEss) || (isVoicemailOnly)) {
			// Type "1" never reaches the loop, so an ESS case without a URL always ends in the
			// scheduled notice.
			if (!ServiceUtils.isAvailable()
					&& ((provType.equals("0")) || (provType.equals("2")))) {
				Iterator itr = phoneServices.getServiceIter();
				XmlServiceObject xmlService = null;
				while (itr.hasNext()) {
					xmlService = (XmlServiceObject) itr.next();
					if ((xmlService.getServiceType().equals(getServiceType()))
							&& (xmlService.getCategory().equals("1"))) {
						voiceMailOnly = true;
						break;
					}
				}
			}
		} else {
			return false;
		}

		if (voiceMailOnly) {
			if (MessagesLog.isLoggable(LogLevel.DEBUG)) {
				MessagesLog.logger
						.debug(getClass().getName(), "?",
								"Device does not support Midlets, invoking Voicemail\n");
			}
			onInactive();
		} else {
			// Any case that qualified but found no voicemail service shows this notice.
			scheduleTask(Phrases.getPhrase(1098), 4000, 0);
		}
		return true;
	}

	/**
	 * Always false here.
	 */
	protected boolean isFeatureEnabled() {
		return false;
	}
}

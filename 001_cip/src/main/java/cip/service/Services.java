/*
 * Routes phone-service requests that arrive as push URIs, pushed XML documents and call-agent
 * events, each through a queue endpoint that initService creates. handleUri sorts a URI by its
 * prefix. It then opens a page in the overview model, starts a dial, dial-line or send-digits
 * request on the call agent, or passes the URI to the focused component. The dial paths store
 * pendingUri and pendingNumber before adding the call-agent listener, and callStateChanged later
 * reads them to close, open a busy-line page or report failure. The opening flag, set by
 * showFirstPage, changes how Back and focus loss behave until it is cleared. initService must run
 * first, because every handler uses the fields it sets, and stopService undoes its registrations.
 */
package cip.service;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.NavigationFeatures;
import cip.callagent.BusyAction;
import cip.callagent.BusyHandling;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListener;
import cip.callagent.CallAgentProxy;
import cip.callagent.CallAgentSink;
import cip.callagent.CallDirection;
import cip.callagent.CallInfo;
import cip.callagent.DialState;
import cip.cfg.XmlServiceObject;
import cip.comp.AppScreen;
import cip.comp.DataProvider;
import calls.dir.DialEntry;
import calls.dir.MenuItemData;
import calls.dir.XsiFeatureFactory;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.ui.view.FeatureList;
import cip.ui.view.MainScreen;
import cip.http.HttpTaskInterface;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.midp.midletsuite.SuiteManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.push.XmlDocumentListener;
import cip.push.XmlDocumentProxy;
import cip.push.XmlDocumentSink;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XsiApplication;

public final class Services extends XsiApplication implements CallAgentListener, UriListener, XmlDocumentListener {

	/**
	 * URI of the latest Dial, DialLine or SendDigits request. Each start method sets it before
	 * adding the call-agent listener, and callStateChanged checks its prefix when a call
	 * completes.
	 */
	private String pendingUri;

	/**
	 * Single endpoint that every PushUri below delivers to, so all registered prefixes arrive in
	 * handleUri or handleUriWithPriority; it is released in stopService.
	 */
	private UriProxy uriQueue;

	private CallAgent callAgentSession;

	/**
	 * Endpoint wrapping this object as a CallAgentListener. It is created in initService but added
	 * to the call agent only when a dial, dial-line or send-digits request starts.
	 */
	private CallAgentProxy callAgentListener;

	/**
	 * Number of the call being placed. Busy handling reuses it, and callStateChanged resets it to
	 * "" after every event.
	 */
	private String pendingNumber;

	/**
	 * Its idle state is reset on each incoming URI and on some focus losses, and it is consulted
	 * by handleUriWithPriority and consumeBack; it is disposed in stopService.
	 */
	private IdleUrlTimer serviceHandler;

	/**
	 * True from showFirstPage until handleUri, onLoseFocus or a torn-down focus loss clears it;
	 * while true, Back and phone-services changes are treated differently.
	 */
	private boolean opening;

	/**
	 * Set once the busy-line page is opened; while it is true, handleShutdownPush answers only the
	 * app's own push key and skips the superclass.
	 */
	private boolean awaitingDialog = false;

	/**
	 * Each PushUri binds one URI prefix to uriQueue in initService and is unregistered again in
	 * stopService.
	 */
	private PushUri httpUri;

	private PushUri httpsUri;

	private PushUri editDialUri;

	private PushUri midletSuiteUri;

	private PushUri midletUri;

	private PushUri dialPushUri;

	private PushUri dialLinePushUri;

	private PushUri sendDigitsPushUri;

	private PushUri contextServicesUri;

	/**
	 * XML push endpoint; it is also installed as MainScreen's fallback handler, which stopService
	 * clears.
	 */
	private XmlDocumentProxy xmlDocumentProxy;

	/**
	 * Returned by getMainScreen; its title is phrase 390, the same phrase that titles the service
	 * pages this class opens.
	 */
	private AppDescriptor serviceMenuItem = new AppDescriptor(Phrases.getPhrase(390), 2, true, 0, null, 3012);

	// Methods
	@Override
	protected boolean onPreload() {
		// Both device.config.blf properties are added only when absent, so existing values
		// survive; the first defaults to false, the second to ServiceUtils.isEnabled().
		if (!SystemManager.getPropertyManager().propertyExists("device.config.blfenabled")) {
			SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.config.blfenabled", true);
		}
		if (!SystemManager.getPropertyManager().propertyExists("device.config.blfsupported")) {
			SystemManager.getPropertyManager().addProperty(new BooleanProperty(ServiceUtils.isEnabled()), "device.config.blfsupported");
		}
		return super.onPreload();
	}

	@Override
	protected boolean initService() {
		// The view and model fields come from the overview, so they must be read after it is built
		// and before any handler runs.
		this.overview = new XsiOverview(this, LineConfigThree.INSTANCE, null);
		this.terminal = (AppView) this.overview.getView();
		this.presenceComponent = (AppModel) this.overview.getModel();
		this.overview.start();
		MainScreen.registerClasses(ServiceUtils.defaultClasses());
		xmlDocumentProxy = (XmlDocumentProxy) getQueueManager().createEndpoint(new XmlDocumentSink(this), XmlDocumentListener.family);
		MainScreen.setFallbackHandler(xmlDocumentProxy);
		this.callAgentListener = (CallAgentProxy) getQueueManager().createEndpoint(new CallAgentSink(this), CallAgentListener.family);
		// The call agent comes from the system module registry; the listener endpoint above is not
		// attached to it yet.
		this.callAgentSession = (CallAgent) SystemManager.getModuleForClass(CallAgent.class).getInterface(CallAgent.class);
		// The HTTP headers are built once here, from the model-number property and the
		// LineConfigThree display values.
		this.isHttpsEnabled();
		this.uriQueue = (UriProxy) getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
		this.httpsUri = new PushUri(this.uriQueue, "https:");
		this.httpUri = new PushUri(this.uriQueue, "http:");
		this.editDialUri = new PushUri(this.uriQueue, "EditDial:");
		this.midletSuiteUri = new PushUri(this.uriQueue, "midletsuite:");
		this.midletUri = new PushUri(this.uriQueue, "midlet:");
		this.dialPushUri = new PushUri(this.uriQueue, "Dial:");
		this.dialLinePushUri = new PushUri(this.uriQueue, "DialLine:");
		this.sendDigitsPushUri = new PushUri(this.uriQueue, "SendDigits:");
		this.serviceHandler = new IdleUrlTimer(this);
		this.contextServicesUri = new PushUri(this.uriQueue, "ContextServices:");
		// This object listens for the DSCP property itself, while phone-services changes go
		// through the inherited propertyListener; stopService removes both.
		SystemManager.getPropertyManager().addListener(this, "device.config.io.dscp.services");
		SystemManager.getPropertyManager().addListener(this.propertyListener, "device.settings.config.phoneservices");
		loadMidletManager();
		return true;
	}

	// Sets the custom HTTP headers that describe the phone model and display
	private void isHttpsEnabled() {
		// If the model-number property is missing, the error is logged and the header carries an
		// empty model name.
		String deviceModel = "";
		try {
			Property propModel = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
			deviceModel = ((StringProperty) propModel).getValue();
		} catch (PropertyException e) {
			if (ServiceLog.isLoggable(LogLevel.ERROR)) {
				ServiceLog.auxLogger.error(getClass().getName(), "?", "Could not find such property: device.settings.modelnumber");
			}
		}
		StringBuffer customHeaders = new StringBuffer();
		// Each header line ends in CRLF, so the headers can be joined into one string for the HTTP
		// module.
		customHeaders.append("x-CiscoIPPhoneModelName: " + deviceModel + "\r\n");
		customHeaders.append("x-CiscoIPPhoneSDKVersion: 8.5.1\r\n");
		customHeaders.append("x-CiscoIPPhoneDisplay: ");
		// The display header is width, height, max length and C or G, comma-separated; for example
		// width 320, height 240, max length 12 and enabled gives "320,240,12,C".
		customHeaders.append(((LineConfigThree) LineConfigThree.INSTANCE).getWidth() + ",");
		customHeaders.append(((LineConfigThree) LineConfigThree.INSTANCE).getHeight() + ",");
		customHeaders.append(((LineConfigThree) LineConfigThree.INSTANCE).getMaxLength() + ",");
		customHeaders.append(((LineConfigThree) LineConfigThree.INSTANCE).isEnabled() ? "C" : "G");
		customHeaders.append("\r\n");
		if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
			ServiceLog.auxLogger.debug(getClass().getName(), "?", "Custom HTTP headers: " + customHeaders);
		}
		HttpTaskInterface httpInterface = (HttpTaskInterface) SystemManager.getModuleForClass(HttpTaskInterface.class).getInterface(HttpTaskInterface.class);
		httpInterface.setCustomHeaders(customHeaders.toString());
		// The headers and Accept value are set on the shared HTTP task module, not per request.
		httpInterface.setAcceptHeader("x-CiscoIPPhone/*, text/*,image/png,*/*");
	}

	/**
	 * Class.forName loads and initialises the class named by device.midp.midletmanager, and the
	 * result is discarded. A missing property is ignored silently, while a class that fails to
	 * load only logs a warning.
	 */
	private void loadMidletManager() {
		Property prop = null;
		try {
			prop = SystemManager.getPropertyManager().getProperty("device.midp.midletmanager");
		} catch (Exception ex) {
		}
		if (prop != null) {
			String name = ((StringProperty) prop).getValue();
			try {
				Class.forName(name);
			} catch (Exception ex) {
				if (ServiceLog.isLoggable(LogLevel.WARN)) {
					ServiceLog.auxLogger.warn(getClass().getName(), "?", "Unable to load MIDletManager");
				}
			}
		}
	}

	@Override
	protected void stopService() {
		// Reverses initService: the timer is disposed, every prefix unregistered, both property
		// listeners removed and all three endpoints released.
		this.serviceHandler.dispose();
		this.httpUri.unregister();
		this.httpsUri.unregister();
		this.editDialUri.unregister();
		this.midletSuiteUri.unregister();
		this.midletUri.unregister();
		this.dialPushUri.unregister();
		this.dialLinePushUri.unregister();
		this.sendDigitsPushUri.unregister();
		this.contextServicesUri.unregister();
		SystemManager.getPropertyManager().removeListener(this, "device.config.io.dscp.services");
		try {
			// The phone-services listener is removed only when the property exists; a
			// PropertyException is traced and teardown continues.
			if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
				SystemManager.getPropertyManager().removeListener(this.propertyListener, "device.settings.config.phoneservices");
			}
		} catch (PropertyException e) {
			if (ServiceLog.isLoggable(LogLevel.TRACE)) {
				ServiceLog.auxLogger.trace(getClass().getName(), "?", e.toString());
			}
		}
		getQueueManager().releaseEndpoint(this.callAgentListener);
		getQueueManager().releaseEndpoint(this.uriQueue);
		getQueueManager().releaseEndpoint(this.xmlDocumentProxy);
		this.callAgentSession.removeListener(this.callAgentListener);
		MainScreen.clearFallbackHandler();
	}

	/**
	 * Acts as a toggle. A focused app closes with reason USER, an inactive app opens fresh, and an
	 * active but unfocused app is only raised.
	 */
	private void handleActivation() {
		if (isInFocus()) {
			requestToClose(CloseReason.USER);
		} else if (!isActive()) {
			setOpenedByUser(true);
			// The menu is rebuilt before deciding. When shouldShowMenu is true, a task titled with
			// phrase 1098 is scheduled with a 4000 ms delay instead of opening a page.
			populateMenu();
			boolean menuExists = shouldShowMenu();
			boolean isMessagesEnabled = isMessagesProvisioned();
			if (menuExists) {
				scheduleTask(Phrases.getPhrase(1098), 4000L, 0);
			} else {
				((OverviewModel) this.presenceComponent).setNewSession(true);
				if (isMessagesEnabled) {
					// When messages are provisioned and the first menu item is the voicemail
					// application, the app goes inactive instead of opening it.
					if (((AppRequest) this.menu.getItems().peek()).data.equals("Application:Cisco/Voicemail")) {
						onInactive();
						return;
					}
					this.presenceComponent.open((AppRequest) this.menu.getItems().peek());
				} else {
					this.presenceComponent.open(buildRootMenuItem());
				}
				raise();
			}
		} else {
			raise();
		}
	}

	@Override
	protected String getAppName() {
		return "services";
	}

	@Override
	protected AppDescriptor getMainScreen() {
		return serviceMenuItem;
	}

	@Override
	protected String getPushKey() {
		// Also the only URI that handleShutdownPush accepts while awaitingDialog is set.
		return "Init:Services";
	}

	@Override
	protected void handleCommand(AppEvent evt) {
		// Every command event runs the activation toggle, whatever the event holds.
		handleActivation();
	}

	@Override
	public void handleUri(String uri, PushRequest req) {
		// Each incoming URI ends the first-page opening state and resets the idle timer before it
		// is classified.
		this.opening = false;
		this.serviceHandler.resetIdle();
		boolean consume = false;
		// The prefix is stripped so the rest is classified like a bare URI; for example
		// ContextServices:Dial:1234 is handled as Dial:1234.
		if (uri.startsWith("ContextServices:")) {
			uri = uri.substring("ContextServices:".length());
		}
		if (uri.startsWith("Application:") || uri.startsWith("midlet:") || uri.startsWith("midletsuite:")) { // Menu Item or MIDlet
			// An active app passes disallowed application URIs to the focused component instead of
			// opening them; an installed MIDlet suite is started from any state, a MIDlet that is not
			// installed is refused.
			AppUri suite = (AppUri) ServiceUrl.parse(uri);
			// A suite counts as installed when SuiteManager finds one for the parsed service type
			// and name.
			boolean installed = SuiteManager.getInstance().findSuite(suite.getServiceType(), suite.getServiceName()) != null;
			if (!installed && !uri.startsWith("Application:")) {
				req.addItemResult(uri, "Invalid URI", 1);
				return;
			}
			if (isActive() && !isServiceAllowed(uri, (XmlServiceObject) null) && !installed) {
				dispatchUri(uri, req, true);
			} else {
				// resolveLabel supplies the title. When createInternalMenuItem has no built-in
				// item, a disabled ServicePageFactory request is built from the parsed service
				// name.
				String title = resolveLabel(uri, "", "");
				AppRequest rq = null;
				rq = createInternalMenuItem(uri, title);
				if (rq == null) {
					AppUri appUri = (AppUri) ServiceUrl.parse(uri);
					String id = appUri.getServiceName();
					rq = new AppRequest(id, appUri, ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0);
					rq.setEnabled(false);
				}
				// An active app opens an installed suite over the page in front, as its menu pages do.
				((OverviewModel) this.presenceComponent).setNewSession(!(isActive() && installed));
				this.presenceComponent.open(rq);
				raise();
			}
		} else if (uri.startsWith("EditDial:")) { // Edit and dial a number
			// When inactive, the text after the first colon opens a dial-edit page, so
			// EditDial:1234 opens it with 1234. When active, the URI goes to the focused
			// component.
			if (!isActive()) {
				String number = uri.substring(uri.indexOf(':') + 1, uri.length());
				((OverviewModel) this.presenceComponent).setNewSession(true);
				this.presenceComponent.open(new AppRequest(0, number, new DialEntry(number, "", null), XsiFeatureFactory.class, Phrases.getPhrase(762), LineConfigThree.INSTANCE, 0, 0));
				this.presenceComponent.refresh();
				raise();
			} else {
				dispatchUri(uri, req, true);
			}
		} else if (uri.startsWith("Dial:")) { // Dial Request
			// A Dial URI that fails to parse is answered Invalid URI with code 1, and no call is
			// started.
			DialUri dialUri = new DialUri(uri);
			boolean success = dialUri.parseUri();
			if (!success) {
				if (ServiceLog.isLoggable(LogLevel.WARN)) {
					ServiceLog.auxLogger.warn(getClass().getName(), "?", "Services::uriFired--(DialURI parse Failed--" + uri + ")\n");
				}
				req.addItemResult(uri, "Invalid URI", 1);
				return;
			}
			// a page in front that takes no URIs (the busy-line dialog, the dial editor) leaves the dial here
			if (!isActive() || !(((AppScreen) this.overview).focusComponent instanceof UriListener)) {
				startDial(uri, dialUri);
			} else {
				dispatchUri(uri, req, false);
			}
		} else if (uri.startsWith("DialLine:")) { // DialLine Request
			// A line number that cannot be parsed, for example in DialLine:1234, is refused as
			// Invalid URI.
			int lineNum = parseDialLineNumber(uri);
			if (lineNum < 0) {
				if (ServiceLog.isLoggable(LogLevel.WARN)) {
					ServiceLog.auxLogger.warn(getClass().getName(), "?", "Services::uriFired--(DialLine parse Failed--" + uri + ")\n");
				}
				req.addItemResult(uri, "Invalid URI", 1);
				return;
			}
			// A busy line is selected with an empty number, and the push is answered BusyError
			// with code 0; no dial starts.
			if (CallAgent.getInstance().isLineAvailable(lineNum) == false) {
				CallAgent.getInstance().selectLine(lineNum, "");
				req.addItemResult(uri, "BusyError", 0);
				return;
			}
			if (!isActive() || !(((AppScreen) this.overview).focusComponent instanceof UriListener)) {
				startDialLine(uri);
			} else {
				dispatchUri(uri, req, false);
			}
		} else if (uri.startsWith("SendDigits:")) { // SendDigits Request
			// The call agent gets the push request itself, so consume stays true and no Success
			// result is added here.
			SendDigitsUri dialUri = new SendDigitsUri(uri);
			if (dialUri.parseUri() == false) {
				if (ServiceLog.isLoggable(LogLevel.ERROR)) {
					ServiceLog.auxLogger.error(getClass().getName(), "uriFired", "SendDigits parse Failed--" + uri);
				}
				req.addItemResult(uri, "Invalid URI", 1);
				return;
			}
			startSendDigits(uri, dialUri, req);
			consume = true;
		} else if (((AppScreen) this.overview).focusComponent != null) { // Dispatched to contained
														// app
			if (hasPendingRequest()) {
				if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
					ServiceLog.auxLogger.debug(getClass().getName(), "?", new StringBuilder().append("Services::uriFired--(").append(uri).append(")").append(" -> IGNORING REQUEST. There is a pending request").toString());
				}
				req.respondXmlWithStatus(new XmlErrorObject(4), 503);
				return;
			}
			dispatchUri(uri, req, true);
		} else { // External Browser
			// With no focused component the URI opens as a service page; setNewSession is true
			// only when the path ends in .jad.
			if (HttpUrl.pathOf(uri).endsWith(".jad")) {
				((OverviewModel) this.presenceComponent).setNewSession(true);
			} else {
				((OverviewModel) this.presenceComponent).setNewSession(false);
			}
			this.presenceComponent.open(new AppRequest(Phrases.getPhrase(390), ServiceUrl.parse(uri), ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0));
			this.presenceComponent.refresh();
		}
		// Every branch that neither returns early nor consumes the request reports Success with
		// code 0.
		if (!consume) {
			req.addItemResult(uri, "Success", 0);
		}
	}

	/**
	 * Hands a URI to the focused component. If the current thread group carries an attachment, a
	 * page is opened first. stopTasks decides whether an unfocused app is raised afterwards, which
	 * is skipped when a page was already opened here.
	 */
	private void dispatchUri(String uri, PushRequest req, boolean stopTasks) {
		if ((this.overview != null) && ((AppScreen) this.overview).focusComponent != null) {
			boolean processedByFocusComponent = false;
			// The cast requires the calling thread to be in a SystemThreadGroup; otherwise it
			// throws ClassCastException.
			SystemThreadGroup threadGroup = (SystemThreadGroup) Thread.currentThread().getThreadGroup();
			Object obj = threadGroup.getAttachment();
			if (obj != null) {
				if (ServiceLog.isLoggable(LogLevel.TRACE)) {
					ServiceLog.auxLogger.trace(getClass().getName(), "processedByFocusComponent", "uri=" + uri + " obj=" + obj);
				}
				// http: and https: URIs open as service pages; any other URI opens the first menu
				// item or the root menu.
				if (uri.startsWith("http:") || uri.startsWith("https:")) {
					this.presenceComponent.open(new AppRequest(Phrases.getPhrase(390), ServiceUrl.parse(uri), ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0));
				} else {
					if (isMessagesProvisioned()) {
						this.presenceComponent.open((AppRequest) menu.getItems().peek());
					} else {
						this.presenceComponent.open(buildRootMenuItem());
					}
				}
				processedByFocusComponent = true;
			}
			// Only a focus component that is itself a UriListener receives the URI; anything else
			// is traced and the URI is dropped.
			if (((AppScreen) this.overview).focusComponent instanceof UriListener) {
				((UriListener) ((AppScreen) this.overview).focusComponent).handleUri(uri, req);
			} else {
				if (ServiceLog.isLoggable(LogLevel.TRACE)) {
					ServiceLog.auxLogger.trace(getClass().getName(), "processedByFocusComponent", "task=" + this.overview + " focus=" + ((AppScreen) this.overview).focusComponent + " view=" + this.overview.getView());
				}
			}
			if (!isInFocus() && processedByFocusComponent == false && stopTasks) {
				raise();
			}
		} else {
			// Nothing is added to req here; handleUri still reports Success afterwards when it did
			// not consume the request.
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(getClass().getName(), "?", "URI post will not be processed, focuscomponent NULL");
			}
		}
	}

	private boolean hasPendingRequest() {
		if ((this.overview != null) && ((AppScreen) this.overview).focusComponent != null) {
			// Looks up the requestor by the focused component's application proxy id; no overview,
			// no focus or no requestor all give false.
			XsiRequestor feature = XsiRequestor.findPending(((AppScreen) this.overview).focusComponent.getApplicationProxy().getId());
			if (feature == null) {
				return false;
			}
			return feature.isPending();
		}
		return false;
	}

	@Override
	public void handleUriWithPriority(String uri, int priority, PushRequest req) {
		// Priority 1 opens the URL through the idle timer and always reports Success. Any other
		// nonzero priority is answered Busy unless the idle phone is active. Priority 0 always
		// goes through handleUri.
		if (priority == 1) {
			this.serviceHandler.openUrl(uri);
			req.addItemResult(uri, "Success", 0);
		} else if (priority != 0 && !this.serviceHandler.isIdlePhoneActive()) {
			req.addItemResult(uri, "Busy", 0);
		} else {
			handleUri(uri, req);
		}
	}

	private void startDial(String uri, DialUri dialUri) {
		// pendingUri is set before the listener is added, so callStateChanged can read its prefix
		// when events arrive.
		this.pendingUri = uri;
		this.callAgentSession.addListener(this.callAgentListener);
		this.pendingNumber = dialUri.getPhoneNumber();
		this.callAgentSession.dial(this.pendingNumber, dialUri.getLabel(), dialUri.getExternalApp(), dialUri.getAudibleFeedback());
	}

	private void startDialLine(String uri) {
		this.pendingUri = uri;
		this.pendingNumber = uri.substring(uri.lastIndexOf(':') + 1);
		int lineNum = parseDialLineNumber(uri);
		this.callAgentSession.addListener(this.callAgentListener);
		this.callAgentSession.dialLine(lineNum, this.pendingNumber);
	}

	// Line number of a DialLine URI, or -1 when it has none or it is not a number
	private static int parseDialLineNumber(String uri) {
		int start = uri.indexOf(':') + 1;
		// Trace for DialLine:2:1234: start is 9, the last colon is at 10, and indexOf from 9 finds
		// 10, giving "2". In DialLine:1234, end is 8, below start, so the result is -1. Extra
		// colons put a colon into the substring, and parseInt then fails.
		int end = uri.indexOf(':', uri.lastIndexOf(':') - 1);
		if (start <= 0 || end < start) {
			return -1;
		}
		try {
			int lineNum = Integer.parseInt(uri.substring(start, end));
			return lineNum < 0 ? -1 : lineNum;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void startSendDigits(String uri, SendDigitsUri dialDigitsUri, PushRequest req) {
		this.pendingUri = uri;
		this.callAgentSession.addListener(this.callAgentListener);
		// Unlike the dial paths, the URI and the push request are passed on, so the call agent
		// answers the request itself.
		this.callAgentSession.sendDigits(dialDigitsUri.getDigits(), dialDigitsUri.getAudibleFeedback(), dialDigitsUri.getExtraToken(), uri, req);
	}

	@Override
	public void callStateChanged(DialState state, CallInfo responder, BusyHandling source, String pCallId) {
		// COMPLETED closes the app with reason SYSTEM only when pendingUri carries none of the
		// three dial prefixes.
		if (state.equals(DialState.COMPLETED) && !this.pendingUri.startsWith("Dial:") && !this.pendingUri.startsWith("DialLine:") && !this.pendingUri.startsWith("SendDigits:")) {
			requestToClose(CloseReason.SYSTEM);
		} else if (state.equals(DialState.BUSY)) {
			// BUSY is handled only while the app is inactive. With PROMPT handling, a busy-line
			// page titled with the other party opens and awaitingDialog is set. Otherwise the
			// agent resolves it automatically with the pending number.
			if (!isActive()) {
				if (source == BusyHandling.PROMPT) {
					String caller = getPartyLabel(responder);
					((OverviewModel) this.presenceComponent).setNewSession(true);
					this.presenceComponent.open(new AppRequest(0, Phrases.BUSY_LINE.format(caller), new ServiceParams(pendingNumber, pCallId, false), BusyLineServiceFactory.class, Phrases.BUSY_LINE.format(caller), LineConfigThree.INSTANCE, 0, 0));
					this.awaitingDialog = true;
					this.presenceComponent.refresh();
					raise();
				} else {
					this.callAgentSession.handleBusy(pCallId, pendingNumber, BusyAction.AUTOMATIC);
				}
			}
		} else if (state.equals(DialState.FAILED)) {
			// FAILED shows phrase 532 for 3000 ms and gives up focus.
			this.overview.statusBar.showMessage(Phrases.getPhrase(532), 3000, 5);
			requestToLoseFocus(CloseReason.SYSTEM);
		}
		// Cleared after every event, including those no branch matches, so a later busy event
		// would see an empty number.
		this.pendingNumber = "";
	}

	// Label of the other party: its name, or its number when no name is known
	private String getPartyLabel(CallInfo call) {
		String name;
		String number;
		// The called party is used for outgoing calls and the calling party otherwise; name must
		// not be null.
		if (call.direction.equals(CallDirection.OUTGOING)) {
			name = call.calledParty.name;
			number = call.calledParty.number;
		} else {
			name = call.callingParty.name;
			number = call.callingParty.number;
		}
		String label;
		// An empty name falls back to the number; for example, an outgoing call with no name and
		// number 1234 gives CALLED_PARTY formatted with 1234.
		if (name.equals("")) {
			if (call.direction.equals(CallDirection.OUTGOING)) {
				label = Phrases.CALLED_PARTY.format(number);
			} else {
				label = Phrases.CALLING_PARTY.format(number);
			}
		} else if (call.direction.equals(CallDirection.OUTGOING)) {
			label = Phrases.CALLED_PARTY.format(name);
		} else {
			label = Phrases.CALLING_PARTY.format(name);
		}
		return label;
	}

	@Override
	public void handleDocument(XmlDocument xmlObject, PushRequest request) {
		// This is an exact class match, so a device-caps request is answered directly without
		// opening a page; a subclass of it would take the other branch.
		if (xmlObject.getClass() == XmlGetDeviceCapsObject.class) {
			request.respondXml(new XmlDeviceCapsResponseObject());
		} else {
			((OverviewModel) this.presenceComponent).setNewSession(true);
			this.presenceComponent.open(new AppRequest(Phrases.getPhrase(390), xmlObject, ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0));
			raise();
			// The result item is the document's toString, with the status upper-cased to SUCCESS.
			request.addItemResult(xmlObject.toString(), "Success".toUpperCase(), 0);
		}
	}

	void showFirstPage(final HttpUrl homePage) {
		// opening is set before the page opens, so Back and focus loss follow the opening rules
		// until it is cleared.
		this.opening = true;
		((OverviewModel) this.presenceComponent).setNewSession(true);
		this.presenceComponent.open(new AppRequest(Phrases.getPhrase(390), homePage, ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0));
		raise();
	}

	/**
	 * Opens the page the same way as showFirstPage but leaves opening unchanged.
	 */
	void showSecondPage(final HttpUrl homePage) {
		((OverviewModel) this.presenceComponent).setNewSession(true);
		this.presenceComponent.open(new AppRequest(Phrases.getPhrase(390), homePage, ServicePageFactory.class, "", LineConfigThree.INSTANCE, 0));
		raise();
	}

	@Override
	protected void onLostFocus(ApplicationScreen pScreen, boolean clientRequest) {
		((XsiOverview) this.overview).resetTimers(null);
		// A client request, or a first page still opening, tears the app down fully; otherwise
		// the page in front is kept for the app's return.
		if (clientRequest || this.opening) {
			this.opening = false;
			this.serviceHandler.resetIdle();
			lowerFully();
			this.presenceComponent.onDeactivate();
			this.terminal.suspend();
			setActive(false, this.focusTarget);
			this.overview.stop();
			// Only a client request clears the opened-by-user flag; a teardown caused by opening
			// keeps it.
			if (clientRequest) {
				setOpenedByUser(false);
			}
		} else {
			this.overview.restore();
		}
	}

	protected boolean consumeBack() {
		// Back is consumed only while the first page is opening and the idle timer reports ready.
		if (this.opening) {
			return this.serviceHandler.isIdleReady();
		} else {
			return false;
		}
	}

	protected void onLoseFocus() {
		// Clears the opening state without tearing anything down, unlike onLostFocus.
		if (this.opening) {
			this.opening = false;
			serviceHandler.resetIdle();
		}
	}

	@Override
	protected void setHelpIndexes() {
		// Keys 0 to 9 map to help indexes 3000 to 3009, and star and pound to 3010 and 3011.
		getKeypadFeature(KeyEvent.KEY_0).setHelpIndex(3000);
		getKeypadFeature(KeyEvent.KEY_1).setHelpIndex(3001);
		getKeypadFeature(KeyEvent.KEY_2).setHelpIndex(3002);
		getKeypadFeature(KeyEvent.KEY_3).setHelpIndex(3003);
		getKeypadFeature(KeyEvent.KEY_4).setHelpIndex(3004);
		getKeypadFeature(KeyEvent.KEY_5).setHelpIndex(3005);
		getKeypadFeature(KeyEvent.KEY_6).setHelpIndex(3006);
		getKeypadFeature(KeyEvent.KEY_7).setHelpIndex(3007);
		getKeypadFeature(KeyEvent.KEY_8).setHelpIndex(3008);
		getKeypadFeature(KeyEvent.KEY_9).setHelpIndex(3009);
		getKeypadFeature(KeyEvent.KEY_STAR).setHelpIndex(3010);
		getKeypadFeature(KeyEvent.KEY_POUND).setHelpIndex(3011);
		getNavigationFeature(NavigationFeatures.UP).setHelpIndex(3013);
		getNavigationFeature(NavigationFeatures.DOWN).setHelpIndex(3014);
		getNavigationFeature(NavigationFeatures.LEFT).setHelpIndex(3044);
		getNavigationFeature(NavigationFeatures.RIGHT).setHelpIndex(3045);
	}

	public int getHelpIndex() {
		return 3020;
	}

	@Override
	public void propertyChanged(Property p) {
		// The superclass sees every change first.
		super.propertyChanged(p);
		if (p.getName().equals("device.settings.config.phoneservices")) {
			// Marks services configured even when the early returns below skip the menu.
			this.phoneServicesConfigured = true;
			if (this.opening) {
				return;
			} else if (!isInFocus() || isServiceThread()) {
				return;
			}
			setOpenedByUser(true);
			populateMenu();
			boolean menuExists = shouldShowMenu();
			boolean isMessagesEnabled = isMessagesProvisioned();
			if (menuExists) {
				return;
			} else {
				((OverviewModel) this.presenceComponent).setNewSession(true);
				if (isMessagesEnabled) {
					if (((AppRequest) menu.getItems().peek()).data.equals("Application:Cisco/Voicemail")) {
						onInactive();
						return;
					}
					this.presenceComponent.open((AppRequest) menu.getItems().peek());
				} else {
					this.presenceComponent.open(this.buildRootMenuItem());
				}
				return;
			}
		} else if (p.getName().equals("device.config.io.dscp.services")) {
			HttpTaskInterface httpInterface = (HttpTaskInterface) SystemManager.getModuleForClass(HttpTaskInterface.class).getInterface(HttpTaskInterface.class);
			// The cast requires the DSCP property to be an IntegerProperty; its value becomes the
			// HTTP module's TOS setting.
			httpInterface.changeTos(((IntegerProperty) p).getValue());
		}
	}

	@Override
	public void propertyRemoved(Property p) {
		// Only the phone-services property is tracked; other removals are ignored.
		if (p.getName().equals("device.settings.config.phoneservices")) {
			this.phoneServicesConfigured = false;
		}
	}

	@Override
	public void propertyAdded(Property p) {
		// Adding a property counts as a change, so adding phone-services also sets the configured
		// flag and may open the menu.
		this.propertyChanged(p);
	}

	@Override
	protected Object getCustomView() {
		return LineConfigThree.INSTANCE.getSoftKeySkin();
	}

	@Override
	public int getApplicationType() {
		return LineConfigThree.INSTANCE.getId();
	}

	@Override
	protected DataProvider getDefaultIcon() {
		return LineConfigThree.INSTANCE;
	}

	@Override
	protected int getMissedCallsIndex() {
		return 3047;
	}

	@Override
	protected int getPlacedCallsIndex() {
		return 3049;
	}

	@Override
	protected int getReceivedCallsIndex() {
		return 3048;
	}

	@Override
	protected int getIntercomCallsIndex() {
		return 3050;
	}

	@Override
	protected String getBaseUrl() {
		// Returns the property name, not its value, when a non-empty services URL is configured,
		// and null otherwise.
		StringProperty p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.servicesurl");
		if (p != null && !p.getValue().equals("")) {
			ServiceLog.auxLogger.info(getClass().getName(), "?", "Service url used " + p.getValue());
			return "device.settings.config.servicesurl";
		}
		ServiceLog.auxLogger.info(getClass().getName(), "?", "NO SERVICE URL Configured");
		return null;
	}

	@Override
	protected String getServiceType() {
		return "0";
	}

	@Override
	protected AppRequest buildMenuItem(FeatureList node, PropertyBackedUri factory) {
		// Each menu node becomes a MenuServiceFactory page carrying the node and its URI factory.
		return new AppRequest(Phrases.getPhrase(390), new MenuItemData(node, factory), MenuServiceFactory.class, "", LineConfigThree.INSTANCE, 0);
	}

	@Override
	protected void handleShutdownPush(String uri, PushRequest req) {
		// While the busy-line page is awaited, only the app's own push key is answered, which also
		// clears the flag; other URIs get no result at all.
		if (awaitingDialog) {
			if (uri.equals(getPushKey())) {
				this.awaitingDialog = false;
				req.addItemResult(uri, "Success", 0);
			}
		} else {
			super.handleShutdownPush(uri, req);
		}
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}
}

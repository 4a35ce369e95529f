/*
 * Hosts an XsiResponseBase inside a component model and feeds it the model's lifecycle, key, soft
 * key, child and push events. The constructor picks or creates the response from the object it is
 * given; onAttach wires the response listener, the DepthCounter for this application, the default
 * soft keys and the push subscriptions for uris and XML documents, and onDetach undoes them.
 * menuManager is assigned in onAttach, so onResponse, onChildUpdated, onEnter, onExit and onUpdate
 * expect the model to be attached first. Pushed uris and documents set exitRequested, which
 * resetIfNeeded uses to reactivate the application.
 */
package cip.service;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.callagent.CallHistoryProperty;
import cip.cfg.KeyMap;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.comp.ListForm;
import cip.comp.ValueComponent;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.InputField;
import cip.ui.view.MainScreen;
import cip.ui.view.TitleField;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.push.XmlDocumentListener;
import cip.push.XmlDocumentProxy;
import cip.push.XmlDocumentSink;
import cip.system.SystemManager;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlGetDeviceCapsObject;

import java.util.Enumeration;

/**
 * Model that shows XSI responses and handles pushed URIs and documents.
 */
public class XsiModel extends ListForm implements UriListener, XmlDocumentListener, Labelled {

  protected ComponentListener componentListener;
  protected XsiResponseBase responseBase;
  private XmlDocument initialDocument = null;
  /**
   * Soft keys that restoreFeatures puts back; applyFeatures overwrites them with the set shown
   * before each change, and onAttach then resets them to defaultFeatures.
   */
  private AppEvent[] savedFeatures = new AppEvent[0];
  DepthCounter menuManager;
  /**
   * Set when a pushed http(s) uri or XML document is taken; cleared only by resetIfNeeded after it
   * reactivates the application.
   */
  private boolean exitRequested = false;
  /** Key of the entry the item hooks last reported as selected. */
  private String highlighted;
  /** Set when the model first comes to the front (onShow). */
  private boolean entered = false;
  /**
   * Handles returned by the push manager in onAttach; they are given to MainScreen while the model
   * is entered or restored and handed back to unsubscribe in onDetach.
   */
  private XmlDocumentProxy pushRegistration;
  private UriProxy pushSubscription;
  // By default the event should have an exit button.
  private final AppEvent[] defaultFeatures = new AppEvent[3];
  protected static final AppEvent[] NO_FEATURES = {null, null, null, null, null, null};
  
  /**
   * App id of the last XsiModel child that reported an update, or empty until one does.
   */
  private String childAppId = "";


  public XsiModel(String label, Object xmlPusher, ComponentListener componentListener, AppEvent event) {

    this(label, componentListener, event);

    // The pusher decides the response: a ServiceUrl gets a new response for it, an existing
    // response is reused, and an XmlDocument is kept for refreshView while an empty response is
    // made; anything else, null included, also gets an empty response.
    if (xmlPusher instanceof ServiceUrl) {
      responseBase = new XsiResponseBase((ServiceUrl) xmlPusher);
    } else if (xmlPusher instanceof XsiResponseBase) {
      responseBase = (XsiResponseBase) xmlPusher;
    } else if (xmlPusher instanceof XmlDocument) {
      initialDocument = (XmlDocument) xmlPusher;
      responseBase = new XsiResponseBase();
    } else {
      responseBase = new XsiResponseBase();
    }

    // Only the third soft key slot is filled by default, with the 3018 command.
    defaultFeatures[0] = null;
    defaultFeatures[1] = null;
    defaultFeatures[2] = EditCommand.create(EditCommand.TOKEN_2, 3018);

  }

  public XsiModel(String label, ComponentListener componentListener, AppEvent event) {

    super(label, event);

    // Set the label from the event, and not as a parameter.

    setLabel(event.getLabel());
    this.componentListener = componentListener;

  }

  public boolean canClose() {
    return true;
  }

  public boolean acceptsKeyCode(int keyCode) {
    return true;
  }

  public boolean supportsBack() {
    return true;
  }

  /** A removed child is handled like a closed one. */
  @Override
  public void onCancel(int type, Object source, Object data) {
    onResult(type, source, data);
  }

  /**
   * ListForm reports the selection by index; the item hooks take the entry's key.
   */
  @Override
  protected void onSelectionChanged(int index) {
    Object item = getListItem(index);
    String key = item == null ? null : keyOf(item);
    if (highlighted != null && !highlighted.equals(key)) {
      onItemDeselected(highlighted);
    }
    highlighted = key;
    if (key != null) {
      onItemSelected(key);
    }
    // the rows drawn again for the selection leave the picture of a graphic menu on top
    if (responseBase != null) {
      responseBase.redrawPicture();
    }
  }

  /** On an Input page the navigation keys move between its input items. */
  @Override
  public boolean scroll(int delta) {
    return (responseBase != null && responseBase.moveInput(delta)) || super.scroll(delta);
  }

  /** Lets the response in front set the rows of this page. */
  @Override
  public void setList(ObjectCollection items) {
    super.setList(items);
  }

  final int getSelectedIndex() {
    return selectedIndex;
  }

  final String getSelectedKey() {
    return selectedKey;
  }

  /** Opens the selected entry, as the Select key does. */
  final void openSelected() {
    if (selectedIndex >= 0) {
      selectItem(selectedIndex);
    }
  }

  /** The prompt of the response shows in the status line of the page. */
  final void setPrompt(String prompt) {
    setStatus(createStatus(prompt));
  }

  @Override
  protected void onDestroy() {
    releaseResources();
  }

  public boolean isExitRequested() {
    return exitRequested;
  }

  @Override
  public void onResult(int type, Object source, Object data) {
    // Leave any history menu level
    menuManager.exit();
    
    // data is cast to String both for the menu reset and for the Authentication check, so it must
    // be a String here. A MIDlet suite response removes this model unless it is authenticating;
    // every other response is loaded, shown and started in that order before the model is opened.
    if (responseBase instanceof MenuResponseHandler) {
      ((MenuResponseHandler) responseBase).reset((String) data);
    }

    // Remove this for MIDlet suite responses unless authenticating.
    if (responseBase instanceof XsiMIDletSuiteResponseIF && !((String) data).startsWith("Authentication")) {
      removeMe();
    }
    else {
      
      responseBase.load();
      responseBase.show();
      responseBase.start();

      openMe();
    }
  }

  @Override
  protected void handleEvent(AppEvent event, int token) {
    // Keypad features carry their key; a key going down is reason 2, coming up reason 4
    if (event.getData() instanceof KeyEvent) {
      if (token == 2) onKeyPressed((KeyEvent) event.getData());
      else if (token == 4) onKeyReleased((KeyEvent) event.getData());
      return;
    }
    // A menu response gets the first chance at the soft key; featureInvoked runs only when it does
    // not handle it.
    if (responseBase instanceof MenuResponseHandler) {
      if (!((MenuResponseHandler) responseBase).handleSoftKey(event, token)) {
        responseBase.featureInvoked(event, token);
      }
    } else {
      responseBase.featureInvoked(event, token);
    }
  }

  public void onChildUpdated(int type, Object source, Object data) {
    
    // Only updates from another XsiModel are acted on; the child's app id is stored before the
    // depth counter dispatches to this model.
    if (source instanceof XsiModel) {
      XsiModel ourChildModel = (XsiModel) source;
      
      if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
        ServiceLog.auxLogger.debug(getClass().getName(), "?", "XsiModel::childUpdate--" + 
            "(Name:" + getName() + ",thread:" + Thread.currentThread().getName() +
            ",type:" + type + ",source:" + source + ",data:" + data + ",ourChildModel:" +
            ourChildModel + ",ourChildExternalAppId:" + ourChildModel.getAppId() +
            ")\n");
      }
      
      // Remember the child's app id.
      setChildAppId(ourChildModel.getAppId());
      
      if (responseBase != null) {
        menuManager.dispatch(this);
      }
    }
  }

  @Override
  protected void onStart() {
    // The listener is set only when there is a response; the depth counter is looked up by the
    // application's model name.
    if (responseBase != null) {
      responseBase.setListener(new XsiModelListener(this));
    }

    menuManager = DepthCounter.getInstance(getApplicationProxy().getAppId());
    setTitle(getLabel());

    // Set default state and features
    setStatus(createStatus(getStatusLabel()));

    refreshView();

    savedFeatures = defaultFeatures;

    // The returned handles are kept so onDetach can unsubscribe the same registrations.
    pushRegistration = (XmlDocumentProxy) getApplicationProxy().getQueueManager().createEndpoint(new XmlDocumentSink(this),
        XmlDocumentListener.family);
    pushSubscription = (UriProxy) getApplicationProxy().getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
  }

  @Override
  protected void onStop() {
    if (responseBase != null) {
      // The response is unloaded before both subscriptions are dropped, and the items are released
      // last.
      responseBase.unload();
    }
    getApplicationProxy().getQueueManager().releaseEndpoint(pushRegistration);
    getApplicationProxy().getQueueManager().releaseEndpoint(pushSubscription);

    releaseResources();
  }

  private void applyFeatures(AppEvent[] features) {
    // The current dynamic features are saved before the new ones are set, so restoreFeatures
    // returns to them; only one level is kept, so a second call loses the first saved set. When
    // usesDynamicFeatures is false nothing happens.
    if (usesDynamicFeatures()) {
      savedFeatures = getDynamicFeatures();
      setDynamicFeatures(features);
    }
  }

  final void restoreFeatures() {
    if (usesDynamicFeatures()) {
      setDynamicFeatures(savedFeatures);
    }
  }

  protected boolean usesDynamicFeatures() {
    return true;
  }

  protected boolean allowsReuse() {
    return true;
  }
  
  protected boolean allowsBackNavigation() {
    return true;
  }

  protected boolean isDismissable() {
    return true;
  }

  protected void refreshView() {

    // initialDocument is never cleared, so every refresh shows the document given to the
    // constructor again instead of loading.
    if (responseBase != null && initialDocument != null) {
      responseBase.setDocument(initialDocument);
    } else if (responseBase != null) {
      responseBase.load();
    }
  }

  protected void onReopen() {
    openMe();
  }

  @Override
  protected void selectItem(int newState) {
    if (responseBase instanceof MenuResponseHandler) {
      ((MenuResponseHandler) responseBase).activate(newState);
    }
  }

  @Override
  protected void onShow() {
    // entered is set before the base class runs its own enter handling.
    entered = true;
    super.onShow();

    if (responseBase != null) {
      // claimFocus answers true only when it is the one to set the descriptor's focus flag, so the
      // model joins the depth counter only on that entry.
      if (claimFocus()) {
        menuManager.addHandler(this);
      }
      
      responseBase.resume();
    }
    // Restore available services
    MainScreen.setPushHandler(pushSubscription);
    MainScreen.setMessageHandler(pushRegistration);

  }

  @Override
  protected void onHide() {
    // The base class exits first, then the response leaves the depth counter and stops, and
    // MainScreen's push handler is cleared and its message handler restored.
    super.onHide();
    if (responseBase != null) {
      
      menuManager.removeHandler(this);
      
      responseBase.stop();
    }

    // Cancel available services
    MainScreen.clearPushHandler();
    MainScreen.restoreMessageHandler();

    // Items are disposed on every exit, not only on detach, so the item list is empty after each
    // exit.
    releaseResources();

  }

  protected void onItemSelected(String token) {

    AppRequest item = null;
    // If the selected item is a call history application, notify the subclass.
    Object s = this.getListItem(token);
    if (s instanceof AppRequest) {
      item = (AppRequest) s;
      if (item.data instanceof String) {
        if (isCallHistoryApp((String) item.data)) {
          onSelectCallItem();
        } 
      }
    }

    // Set the name for highlighting
    selectedKey = token;

    // If the listener so supports ...
    if (responseBase instanceof MenuResponseHandler) {
      
      // ...allow it to do stuff it needs to do to the token that is being highlighted.
      ((MenuResponseHandler) responseBase).highlight(token);
    }


  }

  protected void onItemDeselected(String token) {
    AppRequest item = null;
    // If the deselected item is a call history application, notify the subclass.
    Object s = this.getListItem(token);
    if (s instanceof AppRequest) {
      item = (AppRequest) s;
      if (item != null) {
        if (item.data instanceof String) {
          if (isCallHistoryApp((String) item.data)) {
            onDeselectCallItem();
          } 
        }
      }
    }

    // If the model's response can handle onfocus calls, use it to handle the token that is being unfocused.
    if (responseBase instanceof MenuResponseHandler) {
      ((MenuResponseHandler) responseBase).onFocus(token);
    }

  }


  final void releaseResources() {
    // Pass through all the children (cleanup callees)
    for (ObjectQueue y = component.getItems().iterator(); y.hasNext();) {
      // Each AppRequest has its component disposed and detached before the request is released;
      // bare ValueComponents are only disposed.
      Object user = y.next();
      if (user instanceof AppRequest) {
        AppRequest item = (AppRequest) user;
        item.initFactory();
        item.clearComponent();
        item.release();
      } else if (user instanceof ValueComponent) {
        ((ValueComponent) user).stop();
      }
    }

    // Get rid of all the children (cleanup caller)
    component.getCache().clear();
  }

  /**
   * Reopens this model if it is not open and activates its application if needed.
   */
  protected void resetIfNeeded() {
    if (!isFront()) {
      openMe();
    }
    // A pending exit request forces reactivation even when the application is already active, and
    // is then cleared.
    if (!getApplicationProxy().isActive() || exitRequested) {
      getApplicationProxy().raise();
      exitRequested = false;
    }
  }

  /** The entry with that key, or named so (the name of the page it opens, as a child that closed reports it). */
  protected final AppRequest getItemByName(String name) {
    Object item = getListItem(name);
    for (int i = 0; item == null && name != null && i < getList().size(); i++) {
      if (getList().get(i) instanceof AppRequest && name.equals(((AppRequest) getList().get(i)).getComponentName())) {
        item = getList().get(i);
      }
    }
    return (AppRequest) item;
  }

  protected void dispatchEvent(Object event, int id) {

    // Events reach the response, which dials or sends digits for them.
    if (responseBase != null) {
      responseBase.dispatchEvent(event, id);
    }
  }

  @Override
  public void handleUri(String uri, PushRequest request) {

    // Every non-http scheme is handled in this branch and returns; an unknown scheme returns
    // without adding any result to the request.
    if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
      if (uri.startsWith("Application:")) {
        responseBase.open(ServiceUrl.parse(uri));
      } else if (uri.startsWith("Dial:")) {
        DialUri dialUri = new DialUri(uri);
        if (!dialUri.parseUri()) {
          if (ServiceLog.isLoggable(LogLevel.WARN)) {
            ServiceLog.auxLogger.warn(getClass().getName(), "?", "XsiModel::uriFired--(DialURI parse Failed:" + uri + ")\n");
          }
          // A parse failure is reported on the request with code 1 and nothing is dispatched.
          request.addItemResult(uri, "Invalid URI", 1);

          // If we can't understand the dial URI, there is no point in going further.
          return;
        } else {
          InputField inputField = new InputField(dialUri.getPhoneNumber());
          inputField.setTextWithStyle(dialUri.getLabel(), dialUri.getExternalApp(), dialUri.getAudibleFeedback());

          dispatchEvent(inputField, 0);
        }
      } else if (uri.startsWith("SendDigits:")) {

        SendDigitsUri sendDigitsUri = new SendDigitsUri(uri);
        if (!sendDigitsUri.parseUri()) {
          if (ServiceLog.isLoggable(LogLevel.WARN)) {
            ServiceLog.auxLogger.warn(getClass().getName(), "?", "Services::uriFired--(SendDigitUri parse Failed--" + uri + ")\n");
          }
          request.addItemResult(uri, "Invalid URI", 1);

          // If we can't understand the send digits URI, there is no point in going further.
          return;
        }

        String appExtraToken = SystemManager.getApplicationManager().getActiveAppId();
        // Verify the active call.
        String thisExtraToken = sendDigitsUri.getExtraToken();
        // An empty extra token matches any application; otherwise it must equal the active app id,
        // or the request gets code 6.
        if (!(thisExtraToken.equals("") || thisExtraToken.equals(appExtraToken))) {
          if (ServiceLog.isLoggable(LogLevel.WARN)) {
            ServiceLog.auxLogger.warn(getClass().getName(), "?", "Services::uriFired--(SendDigitUri No active call for passed Application--"
                      + uri + ")\n");
          }
          request.addItemResult(uri, "No Active Call for Application", 6);

          // There's no call to send digits to.
          return;
        } else {
          InputField inputField = new InputField(sendDigitsUri.getDigits());
          inputField.setTextAndMode(sendDigitsUri.getExtraToken(), sendDigitsUri.getAudibleFeedback());

          dispatchEvent(inputField, 0);
        }
      } else if (uri.startsWith("DialLine:")) {
        // For "DialLine:2:Home" the label is "Home", start is 9 and end is the colon at 10, so the
        // line index is 2. For "DialLine:2" the only colon is at 8, so the label becomes "2", end
        // is 8 and below start, the index stays -1 and the uri is refused.
        String label = uri.substring(uri.lastIndexOf(':') + 1);
        int start = uri.indexOf(':') + 1;
        int end = uri.indexOf(':', uri.lastIndexOf(':') - 1);
        int index = -1;
        if (end >= start) {
          try {
            index = Integer.parseInt(uri.substring(start, end));
          } catch (NumberFormatException nfe) {
            index = -1;
          }
        }
        if (index < 0) {
          if (ServiceLog.isLoggable(LogLevel.WARN)) {
            ServiceLog.auxLogger.warn(getClass().getName(), "?", "XsiModel::uriFired--(DialLine parse Failed:" + uri + ")\n");
          }
          request.addItemResult(uri, "Invalid URI", 1);

          // If we can't understand the dial line URI, there is no point in going further.
          return;
        }
        // Line dials are dispatched with id 4; the other input fields use id 0.
        dispatchEvent(new InputField(InputField.getLineName(index), label, index), 4);
      } else if (uri.startsWith("EditDial:")) {
        String externalApp = uri.substring("EditDial:".length());
        dispatchEvent(new TitleField(externalApp), 0);
      } else if (uri.startsWith("SoftKey:")) {
            responseBase.fireSoftKey(uri);
      }
      return;
    }

    // Only http and https uris get here; they mark an exit request before the response opens them.
    exitRequested = true;

    // HTTP(S) uris are opened by the response.
    responseBase.openUri(uri, true);
  }

  @Override
  public void handleUriWithPriority(String uri, int priority, PushRequest request) {
  }

  @Override
  public void handleDocument(XmlDocument xml, PushRequest request) {

    // A device capabilities query is answered at once and touches neither exitRequested nor the
    // shown document.
    if (xml.getClass() == XmlGetDeviceCapsObject.class) {
      request.respondXml(new XmlDeviceCapsResponseObject());
      return;
    }

    exitRequested = true;
    
    if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
      ServiceLog.auxLogger.debug(this.toString(), "xmlPushed", "Attempting to close running midlet...");
    }
    // Only the first child is checked; if it hosts a MIDlet, that MIDlet is deactivated and
    // removed and the model reopened before the pushed document is set.
    Enumeration e = getChildren();
    if (e.hasMoreElements()) {
      ComponentLink appLink = (ComponentLink) e.nextElement();
      if (appLink.getModel() instanceof cip.midp.midlet.MidletHost) {
        // Close the running MIDlet and remove it from the ui.
        appLink.deactivate();
        removeChild(appLink);
        if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
          ServiceLog.auxLogger.debug(this.toString(), "xmlPushed", "Closed running midlet...");
        }

        this.onReopen();
      }
    }

    responseBase.setDocument(xml);

    request.addItemResult(xml.toString(), "SUCCESS", 0);

  }

  protected String getStatusLabel() {
    return Phrases.getPhrase(502);
  }

  /**
   * Releases the push handlers and pauses the response.
   */
  @Override
  public void onPause() {
    super.onPause();
    // Withdraw from the available services
    MainScreen.clearPushHandler();
    MainScreen.restoreMessageHandler();
    
    // pause on responseBase
    if (responseBase != null) {
      responseBase.pause();
    }

  }

  /**
   * Takes the push handlers back and restarts the response, unless this model has children. A page
   * of an application behind another takes the push handlers once it comes to the front (onShow).
   */
  @Override
  public void onResume() {
    super.onResume();
    // While a child exists, the child keeps the push handlers and this response is not restarted.
    if (!hasChildren()) {
      if (getApplicationProxy() == null || getApplicationProxy().isForeground()) {
        MainScreen.setPushHandler(pushSubscription);
        MainScreen.setMessageHandler(pushRegistration);
      }

      // restore on responseBase
      if (responseBase != null) {
        responseBase.start();
      }
    }

  }


  /**
   * Notifications from the view (PushNotifier.sendPush) go to onMessage.
   */
  @Override
  public void notifyModel(int what, Object data) {
    onMessage(what, null, data);
  }

  protected void onMessage(int msgId, Object internal, Object targetInfo) {
    switch (msgId) {
      // The one message id handled here treats targetInfo as a PushTarget and replays its label
      // through handleUri, with its pushRegistration as the request; all others are ignored.
      case 4194304: {
        PushTarget target = (PushTarget) targetInfo;
        handleUri(target.label, target.pushRegistration);
        break;
      }

      default:
        break;
    }
  }

  protected boolean keepsHistory() {
    return false;
  }

  protected boolean isInteractive() {
    return true;
  }

  @Override
  protected void setupView() {
    // Completes the depth counter's current pass, which needs menuManager from onAttach.
    menuManager.finish();
  }

  public void setViewState(int state) {
    if (responseBase != null) {
      responseBase.setViewState(state);
    }
  }

  /**
   * This checks for whether this object is currently displaying the view with that active app Id that you're looking for.
   * 
   * @param name The token you're looking for.
   * @return true if this UI has the app ID. Otherwise, false.
   */
  public boolean hasAppId(String name) {
    // Only an XsiResponseAdapter with a displayable has an app id; in every other case the answer
    // is false.
    if (responseBase instanceof XsiResponseAdapter) {
      XsiResponseAdapter sb = (XsiResponseAdapter) responseBase;
      if (sb.displayable != null) {
        // Look into the response object displayable for the app Id.
        if (sb.displayable.getAppId().equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the app id of the displayed response, or an empty string.
   */
  public final String getAppId() {
    // If the responseBase is a responseAdapter...
    if (responseBase instanceof XsiResponseAdapter) {
      XsiResponseAdapter sb = (XsiResponseAdapter) responseBase;
      // ... and the displayable is not null...
      if (sb.displayable != null) {
        // ... return the appId
        return sb.displayable.getAppId();
      }
    }
    // Callers get an empty string rather than null when nothing is displayed.
    return "";
  }
  
  /**
   * Set the child app ID to this XsiModel.
   * @param appId
   */
  public void setChildAppId(String appId) {
    this.childAppId = appId;
  }
  
  /**
   * Get the child app ID in this XSIModel
   * @return String appId
   */
  public final String getChildAppId() {
    return this.childAppId;
  }
  
  /** Whether the object on display has the application focus. */
  public final boolean isFocused() {
    return responseBase != null && responseBase.displayable != null && responseBase.displayable.getAppFocusGained();
  }

  public final boolean isEntered() {
    return entered;
  }

  public final boolean claimFocus() {
    // True only when this call sets the descriptor's focus flag; with no response or descriptor,
    // or with the flag already set, it is false.
    if (responseBase != null && ((XsiResponseBase)responseBase).displayable !=null) {

      if (!((XsiResponseBase)responseBase).displayable.getAppFocusGained()) {
        ((XsiResponseBase)responseBase).displayable.setAppFocusGained(true);
        return true;
      } // else don't do anything.
    }    
    return false;
  }

  protected void onKeyPressed(KeyEvent event) {
    // Key events are forwarded only once the response has a descriptor.
    if (responseBase != null && ((XsiResponseBase)responseBase).displayable != null) {
      responseBase.onKeyPressed(event); 
    }
  }

  protected void onKeyReleased(KeyEvent event) {
    if (responseBase != null && ((XsiResponseBase)responseBase).displayable != null) {
      responseBase.onKeyReleased(event); 
    }
  }
  
  /**
   * Will clear the call history based on the given specifier name.
   *
   * @param name - the string that specifies the category of the call names
   *  that will be cleared including Application:Cisco/MissedCalls,
   *  Application:Cisco/ReceivedCalls, Application:Cisco/PlacedCalls,
   *  and Application:Cisco/IntercomCalls
   */
  protected void clearCallHistory(String name) {
    // Each of the four names maps to its own call history property; any other name is only logged.
    // A PropertyException is swallowed and logged only at debug level.
    try {
      // Clear the call history property for the name
      if (name.equals("Application:Cisco/MissedCalls")) {
        ((CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed")).clearAll();
      } 
      else if (name.equals("Application:Cisco/PlacedCalls")) {
        ((CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.placed")).clearAll();
      }
      else if (name.equals("Application:Cisco/ReceivedCalls")) {
        ((CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.received")).clearAll();
      }
      else if (name.equals("Application:Cisco/IntercomCalls")) {
        ((CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.intercom")).clearAll();
      }
      else {
        if (ServiceLog.isLoggable(LogLevel.WARN)) {
          ServiceLog.auxLogger.warn(getClass().getName(), "?", "XsiModel::clearCallHistory--"
              + "(Cannot Clear CallHistory for Name:" + name + ")\n");
        }
      }
    } catch (PropertyException pe) {
      if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
        ServiceLog.auxLogger.logException(pe);
      }
    }
  }

  /**
   * Tells whether the application context corresponds to call history or not.
   *
   * @param name
   * @return true for a call history application
   */
  protected boolean isCallHistoryApp(String name) {
    // Same rule as XsiMenuModel.isCallHistoryItem: intercom calls count only where
    // KeyMap.isSupported() is true.
    if (name.startsWith("Application:")) {
      if (name.equals("Application:Cisco/MissedCalls") || name.equals("Application:Cisco/ReceivedCalls")
          || name.equals("Application:Cisco/PlacedCalls")
          // Some devices may not support the intercom.
          || (name.equals("Application:Cisco/IntercomCalls") && KeyMap.isSupported())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stub function that the extending methods should use to decide whether a menu
   * item requiring Clear History should show that feature or not.
   */
  protected void onSelectCallItem() {}
  
  /**
   * Stub function that the extending methods should use to decide whether a menu
   * item requiring Clear History should show that feature or not.
   */
  protected void onDeselectCallItem() {}

  /* intentionally does nothing, so the current items are kept */
  protected void setItems(ObjectCollection c) {
  }

  /**
   * Lets other classes in the package apply features through the private applyFeatures.
   */
  static void applyFeaturesTo(XsiModel model, AppEvent[] features) {
    model.applyFeatures(features);
  }

}

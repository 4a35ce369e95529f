/*
 * Base for applications that turn the "device.settings.config.phoneservices" XML property into a
 * FeatureList menu. populateMenu walks the parsed services of the subclass's service type, and
 * createMenuItem filters each through isServiceAllowed. It then builds either a fixed
 * call-history, directory or voicemail item through createInternalMenuItem, or a generic
 * service-page item. initializeComponents subscribes to the user-id and call-agent-list
 * properties, binds the requestor for this app id and then calls initService; releaseComponents
 * undoes these steps before stopService. A user-id change closes the application, and a call-agent
 * change rewrites the host of the remembered directory items.
 */
package cip.xsi;

import cip.app.AppCommand;
import cip.app.CloseReason;
import cip.app.MessageService;
import cip.app.Notification;
import cip.callagent.CallAgentListEntry;
import cip.callagent.CallAgentListProperty;
import cip.callagent.MessageProperty;
import cip.cfg.FeatureConfig;
import cip.cfg.KeyMap;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.DataProvider;
import calls.dir.CallHistoryFactory;
import calls.dir.CallHistoryFactory2;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.ui.view.Go4Application;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.msg.Messages;
import cip.pool.ObjectCollection;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.ResponseCallback;
import cip.service.HttpUrl;
import cip.service.PropertyBackedUri;
import cip.service.ServicePageFactory;
import cip.service.ServiceUrl;
import cip.service.ServiceUtils;
import cip.service.XsiOverview;
import cip.service.XsiRequestor;
import cip.system.SystemManager;
import cip.system.SystemThreadGroup;
import cip.vpn.VpnClient;

import java.util.Iterator;

public abstract class XsiApplication extends Go4Application implements IPropertyListener {
  /**
   * populateMenu rebuilds only while this is true and clears it after a complete rebuild; its
   * early returns leave it true so the next call tries again.
   */
  protected boolean menuPending = true;
  /** Whether the phone-services configuration exists; kept by the subclasses' property listeners. */
  protected boolean phoneServicesConfigured = false;
  /**
   * Created lazily by populateMenu once the services property parses; null until then, which the
   * menu checks treat as "nothing to decide".
   */
  protected FeatureList menu;
  /**
   * Looked up from the MessageService module on the first scheduleTask call and reused afterwards.
   */
  private MessageService scheduler = null;
  /**
   * Holds only the most recent notification; each scheduleTask call replaces it.
   */
  private Notification scheduledTask;
  /**
   * The personal and corporate directory items are kept so propertyChanged can move their URLs to
   * a new call-agent host.
   */
  private AppRequest pdMenuItem;
  private AppRequest cdMenuItem;
  /**
   * Endpoint created in initializeComponents; the same reference must be passed to removeListener
   * in releaseComponents.
   */
  protected IPropertyListener propertyListener;
  private VpnClient vpnClient;
  /**
   * One handler per application, built with this instance so a push response closes it.
   */
  private ResponseCallback pushHandler = new PushResponseHandler(this); 
  
  /**
   * These four forward to the XsiOverview held in overview: add requests focus, remove releases
   * focus, enable minimizes and disable closes; the cast throws ClassCastException if overview is
   * any other type.
   */
  public final void addFeature(AppCommand feature) {
    ((XsiOverview) overview).processRequestFocus(feature);
  }

  public final void removeFeature(AppCommand feature) {
    ((XsiOverview) overview).processReleaseFocus(feature);
  }

  public final void enableFeature(AppCommand feature) {
    ((XsiOverview) overview).processMinimize(feature);
  }

  public final void disableFeature(AppCommand feature) {
    ((XsiOverview) overview).processClose(feature);
  }

  public final String getServiceName() {
    // Reports the overview's active app id, not a name taken from the services property.
    return ((XsiOverview) overview).getActiveAppId();
  }
  
  /**
   * Returns null when isServiceAllowed refuses the URI or a category "1" service cannot run here;
   * otherwise it returns an internal item or a disabled service-page item. The label is resolved
   * first so every branch uses the same name.
   */
  protected final AppRequest createMenuItem(XmlServiceObject service) {
    AppRequest item = null;
    String uri = service.getUrl();
    String name = resolveLabel(uri, service.getDisplayName(), service.getName());
    if (!isServiceAllowed(uri, service)) return item;
    // For personal or corporate directory with no call agent, createInternalMenuItem returns null,
    // and such a URI (never category "1" here) drops to the generic branch below with the raw
    // "Application:" URI.
    if ((item = createInternalMenuItem(uri, name)) != null) return item;    
    XsiLog.logger.debug(this.getClass().getName(), "?", "getMenuItem\n");
    // Category "1" services are launched as MIDlets, which needs the platform to offer MIDlet
    // support.
    if (service.getCategory().equals("1")) {
      XsiLog.logger.debug(this.getClass().getName(), "?", "CATEGORY_JAVAMIDLET\n");
      if (ServiceUtils.isAvailable() == false) {
        if (XsiLog.isLoggable(LogLevel.ERROR)) {
          XsiLog.logger.error(this.getClass().getName(), "?", "Device does not support Midlets, skip adding service\n");
        }
        return item;
      }      
      if (cip.cfg.FeatureConfig.isVpnSupported() == true) {
        vpnClient = (VpnClient)SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);        
        // With VPN support configured, a tunnel state of 1 also blocks the MIDlet item.
        if(vpnClient.getTunnelState() == 1){
          if (XsiLog.isLoggable(LogLevel.INFO)) {
            XsiLog.logger.info(this.getClass().getName(),"?", "VPN Client Enabled. Device does not support Midlets Suite, skip adding Midlet service\n");
          }
          return item;
        }
      }
      
      String uriStr = "";
      XsiLog.logger.info(this.getClass().getName(), "?", "form the uri");
      String version = service.getVersion();
      // A non-empty version selects an "Application:" URI built from vendor and name, e.g. vendor
      // V and name N give "Application:V/N"; an empty or null version falls back to the service's
      // own URL.
      if(version != null && version.length() > 0) {         
        XsiLog.logger.info(this.getClass().getName(), "?", "Building a menuitem using the Application URI");
        if(XsiLog.isLoggable(LogLevel.INFO))
          XsiLog.logger.info(this.getClass().getName(), "?", "Building a menuitem using the Application URI");
        uriStr = "Application:" + service.getVendor() + "/" + service.getName();
      }else{
        XsiLog.logger.info(this.getClass().getName(), "?", "Building a menuitem using the URL of the MIDlet suite (Empty Version)");
        if(XsiLog.isLoggable(LogLevel.INFO))
          XsiLog.logger.info(this.getClass().getName(), "?", "Building a menuitem using the URL of the MIDlet suite (Empty Version)");
        uriStr = service.getUrl();
      }
      if(XsiLog.isLoggable(LogLevel.INFO))
        XsiLog.logger.info(this.getClass().getName(), "?", "MIDlet URI String : " + uriStr);
      item = new AppRequest(name, ServiceUrl.parse(uriStr), ServicePageFactory.class, "", getDefaultIcon(), 0);
      // Service-page items are created disabled, like the others built in this class.
      item.setEnabled(false);
    } else {
      XsiLog.logger.info(this.getClass().getName(), "?", "This is neither an internal Application Uri, nor a Midlet Uri");
      item = new AppRequest(name, ServiceUrl.parse(uri), ServicePageFactory.class, "", getDefaultIcon(), 0);
      item.setEnabled(false);
    }    
    return item;
  }

  /**
   * URIs without the "Application:" prefix always pass. Prefixed URIs pass only if they are one of
   * the seven listed. Intercom also needs KeyMap.isSupported(). A listed URI with category
   * "1" is refused. A null service is allowed, but uri must not be null.
   */
  protected final boolean isServiceAllowed(String uri, XmlServiceObject service) {
    boolean allowed = true;
    if (!uri.startsWith("Application:")) return allowed;
    else if (!uri.equals("Application:Cisco/MissedCalls")
          && !uri.equals("Application:Cisco/ReceivedCalls")
          && !uri.equals("Application:Cisco/PlacedCalls")
          && !uri.equals("Application:Cisco/IntercomCalls")
          && !uri.equals("Application:Cisco/PersonalDirectory")
          && !uri.equals("Application:Cisco/CorporateDirectory")
          && !uri.equals("Application:Cisco/Voicemail")) {
      return false;
    } else if (uri.equals("Application:Cisco/IntercomCalls") && !KeyMap.isSupported()) {
      return false;
    } else if (service == null || !service.getCategory().equals("1")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Icon handed to every AppRequest built here; null unless a subclass overrides it.
   */
  protected DataProvider getDefaultIcon() {
    return null;
  }

  /**
   * True only when the services property exists, parses, and its protocol value is exactly "true";
   * a missing property or an unparsed item gives false.
   */
  private boolean isHttpsEnabled() { 
    if(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")){            
      XmlProperty servicesProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
      XmlServicesObject servicesObject = (XmlServicesObject)servicesProperty.getParsedItem();    
      if(servicesObject != null){
        String isHttpValue = servicesObject.getProtocol();                  
        if(isHttpValue.equals("true")){
          return true;
        }else{
          return false;
        }        
      } 
    }                

    return false;
  }
        
  /**
   * Maps the fixed "Application:Cisco/..." URIs to items. The call-history and voicemail entries
   * use the subclass index getters, while Intercom needs KeyMap support. Personal and corporate
   * directory become HTTP(S) pages on the call agent. Any other URI yields an item only when it
   * carries a #DEVICENAME# or #EMCC# placeholder; otherwise the result is null.
   */
  protected final AppRequest createInternalMenuItem(String uri, String name) {
    AppRequest item = null;
    XsiLog.logger.debug(this.getClass().getName(), "?", "getInternalMenuItem\n");
    if (uri.equals("Application:Cisco/MissedCalls")) {
      item = new AppRequest(name, "Application:Cisco/MissedCalls", CallHistoryFactory2.class, "", getDefaultIcon(), getMissedCallsIndex());
    } else if (uri.equals("Application:Cisco/ReceivedCalls")) {
      item = new AppRequest(name, "Application:Cisco/ReceivedCalls", CallHistoryFactory2.class, "", getDefaultIcon(), getReceivedCallsIndex());
    } else if (uri.equals("Application:Cisco/PlacedCalls")) {
      item = new AppRequest(name, "Application:Cisco/PlacedCalls", CallHistoryFactory2.class, "", getDefaultIcon(), getPlacedCallsIndex());
    } else if (uri.equals("Application:Cisco/IntercomCalls")) {
      if (KeyMap.isSupported()) {
        item = new AppRequest(name, "Application:Cisco/IntercomCalls", CallHistoryFactory.class, "", getDefaultIcon(), getIntercomCallsIndex());
      }
    } else if (uri.equals("Application:Cisco/PersonalDirectory")) {      
      CallAgentListProperty activeAgent = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
      CallAgentListEntry activeCallAgent = activeAgent.getActiveCallAgent();
      // Falls back to the first configured call agent when none is active; if that is also null no
      // item is built.
      if(activeCallAgent == null)
        activeCallAgent = activeAgent.getFirstCallAgent();
      String newUri = "";                        
      if(activeCallAgent != null){              
        if(isHttpsEnabled() == true){
          XsiLog.logger.debug(this.getClass().getName(), "?", "Building a HTTPS uri PD\n");
          newUri = "https://" + activeCallAgent.getHost();
          newUri = newUri + ":8443";
        }else{
          XsiLog.logger.debug(this.getClass().getName(), "?", "Building a HTTP uri PD\n");
          newUri = "http://" + activeCallAgent.getHost();
          newUri = newUri + ":8080";
        }
        String selfName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
        newUri = newUri + "/ccmpd/pdCheckLogin.do?name=" + selfName;          
        item = new AppRequest(name, ServiceUrl.parse(newUri), ServicePageFactory.class, "", getDefaultIcon(), 0); 
        item.setEnabled(false);
        // Remembered so a later call-agent change can rewrite its host.
        this.pdMenuItem = item;
      }else{
        if(XsiLog.isLoggable(LogLevel.ERROR))          
          XsiLog.logger.error(this.getClass().getName(), "?", "No Active CCM found, cannot access PD\n");
      }
    } else if (uri.equals("Application:Cisco/CorporateDirectory")) {      
      CallAgentListProperty activeAgent = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
      CallAgentListEntry activeCallAgent = activeAgent.getActiveCallAgent();
      if(activeCallAgent == null)
        activeCallAgent = activeAgent.getFirstCallAgent();
      String newUri = "";                        
      if(activeCallAgent != null){              
        if(isHttpsEnabled() == true){
          XsiLog.logger.debug(this.getClass().getName(), "?", "Building a HTTPS uri CD\n");
          newUri = "https://" + activeCallAgent.getHost();
          newUri = newUri + ":8443";
        }else{
          XsiLog.logger.debug(this.getClass().getName(), "?", "Building a HTTP uri CD\n");
          newUri = "http://" + activeCallAgent.getHost();
          newUri = newUri + ":8080";
        }
        String selfName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
        newUri = newUri + "/ccmcip/xmldirectoryinput.jsp?name=" + selfName;        
        item = new AppRequest(name, ServiceUrl.parse(newUri), ServicePageFactory.class, "", getDefaultIcon(), 0);
        item.setEnabled(false);
        // Remembered so a later call-agent change can rewrite its host.
        this.cdMenuItem = item;
      }else{
        if(XsiLog.isLoggable(LogLevel.ERROR))          
          XsiLog.logger.error(this.getClass().getName(), "?", "No Active CCM found, cannot access CD\n");
      }
    } else if (uri.equals("Application:Cisco/Voicemail")) {
      item = new AppRequest(name, "Application:Cisco/Voicemail", CallHistoryFactory2.class, "", getDefaultIcon(), getVoicemailIndex());
    } else {
      int checkPos = uri.indexOf("#DEVICENAME#");
      int checkPos1 = uri.indexOf("#EMCC#");
      // Both checks use "> 0", so a placeholder at index 0 is left as it is.
      if(checkPos > 0 || checkPos1 > 0){        
        XsiLog.logger.error(this.getClass().getName(), "?", "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
        StringBuffer urlBuffer = new StringBuffer(uri);
        if(checkPos > 0){
          // Only the first #DEVICENAME# is replaced with the device hostname.
          urlBuffer.replace(checkPos, checkPos + "#DEVICENAME#".length(), SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString());
        }
        if(checkPos1 > 0){
          // The hostname replacement may have shifted the text, so the #EMCC# position is searched
          // again in the buffer before replacing it with "true".
          checkPos1 = urlBuffer.indexOf("#EMCC#");
          urlBuffer.replace(checkPos1, checkPos1 + "#EMCC#".length(), "true");
        }
        item = new AppRequest(name, ServiceUrl.parse(urlBuffer.toString()), ServicePageFactory.class, "", getDefaultIcon(), 0);
        item.setEnabled(false);
      }
    }
    return item;
  }

  /**
   * A non-empty label always wins. Otherwise a fixed URI whose name is empty or its English
   * default gets a localized phrase, and anything else keeps name. E.g. MissedCalls with label ""
   * and name "Missed Calls" gives phrase 344, while name "Missed" stays "Missed".
   */
  protected final String resolveLabel(String uri, String label, String name) {
    String newName;
    if (!label.equals("")) {
      newName = label;
    } else if (uri.equals("Application:Cisco/MissedCalls") && (name.equals("") || name.equals("Missed Calls"))) {
      newName = Phrases.getPhrase(344);
    } else if (uri.equals("Application:Cisco/ReceivedCalls") && (name.equals("") || name.equals("Received Calls"))) {
      newName = Phrases.getPhrase(345);
    } else if (uri.equals("Application:Cisco/PlacedCalls") && (name.equals("") || name.equals("Placed Calls"))) {
      newName = Phrases.getPhrase(346);
    } else if (uri.equals("Application:Cisco/IntercomCalls") && (name.equals("") || name.equals("Intercom Calls"))) {
      newName = Phrases.getPhrase(924);
    } else if (uri.equals("Application:Cisco/PersonalDirectory") && (name.equals("") || name.equals("Personal Directory"))) {
      newName = Phrases.getPhrase(1100);
    } else if (uri.equals("Application:Cisco/CorporateDirectory") && (name.equals("") || name.equals("Corporate Directory"))) {
      newName = Phrases.getPhrase(1099);
    } else if (uri.equals("Application:Cisco/Voicemail") && (name.equals("") || name.equals("Voicemail"))) {
      newName = Phrases.getPhrase(550);
    } else {
      newName = name;
    }
    return newName;
  }

  /**
   * These indexes are the last AppRequest argument for the call-history and voicemail items; all
   * default to 0 for subclasses to override.
   */
  protected int getMissedCallsIndex() { return 0; }

  protected int getPlacedCallsIndex() { return 0; }

  protected int getReceivedCallsIndex() { return 0; }

  protected int getIntercomCallsIndex() { return 0; }

  protected int getVoicemailIndex() { return 0; }

  /**
   * True when there is nothing to show yet: type "1" without the base URL, type "2" without it
   * and with an empty menu, type "0" with an empty menu. Any other type, a missing or unparsed
   * property, or a null menu gives false.
   */
  protected boolean shouldShowMenu() {
    boolean shouldShow = false;
    XmlServicesObject servicesObject;
    if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
      XmlProperty servicesProperty = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
      servicesObject = (XmlServicesObject) servicesProperty.getParsedItem();
      if (servicesObject != null) {
        if (menu != null) {
          String type = servicesObject.getProvisioningType();
          PropertyBackedUri userCheck = new PropertyBackedUri(getBaseUrl());
          if (type.equals("1") && userCheck.isBlank()) {
            shouldShow = true;
          } else if (type.equals("2") && userCheck.isBlank() && menu.getItems().size() == 0) {
            shouldShow = true;
          } else if (type.equals("0") && menu.getItems().size() == 0) {
            shouldShow = true;
          }
        } else {
          XsiLog.logger.warn(this.getClass().getName(), "?", "menu is NULL");
        }
      }
    }
    return shouldShow;
  }

  /**
   * True for type "0" with exactly one menu item, or for type "2" when the messages URL is empty,
   * this is a Messages instance and the menu has one item; every other case gives false.
   */
  protected boolean isMessagesProvisioned() {
    boolean isProvisioned = false;
    XmlServicesObject servicesObject;
    if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
      XmlProperty servicesProperty = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
      servicesObject = (XmlServicesObject) servicesProperty.getParsedItem();
      if (servicesObject != null) {
        if (menu != null) {
          String type = servicesObject.getProvisioningType();
          if (type.equals("0") && menu.getItems().size() == 1) {
            return true;
          } else { 
            // Read only when the type "0" single-item case did not match.
            StringProperty messagesUrl = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl");
            if (type.equals("2") && messagesUrl.getValue().length() == 0 && this instanceof Messages && menu.getItems().size() == 1) {
              return true;
            }
          }
        } else {
          XsiLog.logger.warn(this.getClass().getName(), "?", "menu is NULL");
        }
        return false;
      }
    }
    return isProvisioned;
  }

  /**
   * Empties the current menu, disposing each item except the one labelled with phrase 825, which
   * is kept aside and re-added after the rebuilt items so it ends up last. If the services
   * property does not parse, the method returns with the menu already emptied and menuPending
   * still true.
   */
  protected void populateMenu() {
    if (!menuPending) return;
    if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) return;
    AppRequest messageMenuItem = null;
    // clear the current menu, keeping the message item aside to add back last
    if (menu != null) {
      ObjectCollection items = menu.getItems();
      while (items.size() > 0) {
        AppRequest item = (AppRequest) items.removeFirst();
        String label = item.getView().getLabel();
        if (label.equals(Phrases.getPhrase(825))) {
          messageMenuItem = item;
        }
        items.contains(item);
        if (item != messageMenuItem) item.dispose();
      }
    }
    XmlServicesObject servicesObject;
    XmlProperty servicesProperty = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
    servicesObject = (XmlServicesObject) servicesProperty.getParsedItem();
    if (servicesObject == null) return;
    if (menu == null) {
      menu = new FeatureList("XsiApplication");
    }
    String type = servicesObject.getProvisioningType();
    // Type "1" leaves the menu empty and menuPending true.
    if (type.equals("1")) {
      return;
    }
    Iterator iter = servicesObject.getServiceIter();
    while (iter.hasNext()) {
      XmlServiceObject service;
      service = (XmlServiceObject) iter.next();
      // Only services whose type equals this application's getServiceType() are added.
      if (service.getServiceType().equals(getServiceType())) {
        AppRequest item = createMenuItem(service);
        if(item != null){
          menu.items.add(item);
        }
      }
    }
    // put the message menu item back
    if (messageMenuItem != null) menu.items.add(messageMenuItem);
    // Cleared only after a full rebuild, so later calls are no-ops until something sets it back to
    // true.
    menuPending = false;
  }
  
  /**
   * initService runs at the end of initializeComponents and its result becomes that method's
   * result; stopService runs from releaseComponents after the listeners are removed.
   */
  protected abstract boolean initService();
  protected abstract void stopService();

  protected String getBaseUrl() {
    return "";
  }

  protected String getServiceType() {
    return "";
  }

  /**
   * Hook for subclasses; buildRootMenuItem is its caller here, and this default builds nothing.
   */
  protected AppRequest buildMenuItem(FeatureList menu, PropertyBackedUri baseCheck) {
    return null;
  }

  /**
   * Passes both the menu and a base-URL check to buildMenuItem, except that type "0" drops the
   * check and type "1" drops the menu; a missing or unparsed property passes both.
   */
  protected AppRequest buildRootMenuItem() {
    FeatureList serviceMenu = menu;
    PropertyBackedUri baseCheck = new PropertyBackedUri(getBaseUrl());
    if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
      XmlProperty servicesProperty = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
      XmlServicesObject servicesObject = (XmlServicesObject) servicesProperty.getParsedItem();
      if(servicesObject != null)
      {
          String type = servicesObject.getProvisioningType();
          if (type.equals("0")) {
            baseCheck = null;
          } else if(type.equals("1")) {
            serviceMenu = null;
          }
      }
    }
    return buildMenuItem(serviceMenu, baseCheck);
  }

  /**
   * Schedules a Notification carrying eventTag and eventData after time; only the latest one is
   * kept in scheduledTask.
   */
  protected void scheduleTask(String eventTag, long time, int eventData) {
    if (scheduler == null) {
      scheduler = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
    }
    scheduledTask = new Notification(eventTag, 0, eventData);
    scheduler.schedule(scheduledTask, time);
  }

  protected void onInactive() {
    // Uses the message property at index 0: its pending request is disposed before the voicemail
    // call.
    MessageProperty messageProperty = (MessageProperty) SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0));
    messageProperty.getRequest().dispose();
    // the voicemail of the line is called (what the feature does while the application is inactive)
    messageProperty.getSubscriber().callVoicemail();
    // Runs after the voicemail call.
    featureInvokedApplicationInactive();
  }

  @Override
  public ResponseCallback getPushHandler() {
    return pushHandler;
  }
  
  @Override
  protected boolean initializeComponents() {
    // Property events reach this object through an endpoint on the application's queue manager
    // rather than directly.
    propertyListener = (IPropertyListener$Proxy) getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);
    // Listeners are registered before initService runs, so changes during service start are
    // already delivered.
    SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.userid");
    SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.ccmlist");
    // The service pages of this application fetch through the requestors of its id.
    XsiRequestor.getInstance(getAppId()).bindConnector(getQueueManager());
    return initService();
  }

  @Override
  protected void releaseComponents() {
    try {
      // A PropertyException here is only logged at info level, and the service is still stopped
      // and the requestor released.
      SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.userid");
      SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.ccmlist");
    } catch (PropertyException pe) {
      if(XsiLog.isLoggable(LogLevel.INFO))
        XsiLog.logger.info(this.getClass().getName(), "?", pe.toString());
    }
    stopService();
    XsiRequestor.getInstance(getAppId()).releaseInstance(getAppId());
  }

  /**
   * Acts only on items whose data is an HttpUrl, and skips an empty new host or one equal to the
   * old. E.g. ".../ccmpd/..." on host h1 with newIp h2 gets host h2 and keeps the rest of the URL.
   */
  private void updateIp(AppRequest menuItem, String newIp) {
    if (menuItem != null && menuItem.data instanceof HttpUrl) {
      HttpUrl url = (HttpUrl)menuItem.data;
      String oldIp = HttpUrl.hostNameOf(url.getUrl());
      if ((!(newIp.equals("")) && !(oldIp.equals(newIp)))) {            
        url.updateUrl(HttpUrl.withHost(url.getUrl(), newIp), true);
        menuItem.setData(url);
        if (XsiLog.isLoggable(LogLevel.INFO)) {
          XsiLog.logger.info(this.toString(), "updateCcMIP", "old IP=" + oldIp + " new IP=" + newIp + " url=" + url.buildUrl());
        }
      }      
    }
  }

  @Override
  public void propertyChanged(Property property) {
    // A different user closes the application with USER_CHANGED.
    if (property.getName().equals("device.settings.config.userid")) {
      requestToClose(CloseReason.USER_CHANGED);
    } else if(property.getName().equals("device.settings.ccmlist")){
      if(cdMenuItem != null || pdMenuItem != null){
        CallAgentListProperty agentProperty = (CallAgentListProperty)property;
        // Unlike createInternalMenuItem, there is no fall back to the first agent here: with no
        // active agent the items keep their old host.
        CallAgentListEntry callAgent = agentProperty.getActiveCallAgent();
        if(callAgent != null){
          String newIp = callAgent.getHost();
          updateIp(cdMenuItem, newIp);
          updateIp(pdMenuItem, newIp);
        } 
      }
    }
  }

  /**
   * Additions and removals of the watched properties are ignored.
   */
  @Override
  public void propertyAdded(Property property) {
  }

  @Override
  public void propertyRemoved(Property property) {    
  } 

  /**
   * True only when the current thread belongs to a SystemThreadGroup whose attachment is non-null;
   * any other thread group gives false.
   */
  protected boolean isServiceThread() {
    boolean serviceSpecificResponse;
    ThreadGroup activeThreadGroup = Thread.currentThread().getThreadGroup();
    if (activeThreadGroup instanceof SystemThreadGroup) {
      if (((SystemThreadGroup) activeThreadGroup).getAttachment() != null) {
        serviceSpecificResponse = true;
      } else {
        serviceSpecificResponse = false;
      }
    } else {
      serviceSpecificResponse = false;
    }
    return serviceSpecificResponse;
  }

}

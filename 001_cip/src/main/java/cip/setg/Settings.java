/*
 * Runs the device settings application. onPreload makes sure the settings properties exist,
 * creating defaults where they are absent, and hooks a network status listener.
 * initializeComponents builds the menu and the model/view pair, applies the current values of
 * watched properties, and registers a servlet, push document handlers, a timer and listeners for
 * the key sequences **# and **3. releaseComponents undoes most of these registrations. setText
 * uses the shared lock and debug properties to lock or unlock settings, ask for the password, or
 * toggle debug mode, and reports each result through one transient message that showMessage keeps
 * in pendingMessage.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.AppManager;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.NavigationFeatures;
import cip.app.Notification;
import cip.app.TextListener;
import cip.app.TextListenerDispatcher;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.ui.view.EditCommand;
import cip.ui.view.Go4Application;
import cip.http.HttpResponseInterface;
import cip.http.ServletRegistry;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PushRequest;
import cip.push.XmlDocumentHandler;
import cip.push.XmlDocumentListener;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.service.XsiOverview;
import cip.service.XsiRequestor;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

public class Settings  extends Go4Application implements TextListener, IPropertyListener
{

  private FeatureList menuItems;
  private RingListProperty ringListProperty;
  /**
   * Returned by getMainScreen. Its restricted flag is set by propertyChanged from the
   * settings-restriction property.
   */
  private AppDescriptor menuInfo = new AppDescriptor(Phrases.getPhrase(358), 2, true,0,null, 1012);
  private final FeatureIconMap statusMonitor = new FeatureIconMap();
  private AppManager keyRegistrar;
  private SinkEndpoint passwordListener;
  private BooleanProperty lockProperty;
  private BooleanProperty debugProperty;
  /**
   * Obtained and given this app's queue manager in initializeComponents, then released in
   * releaseComponents.
   */
  XsiRequestor serviceRequest = null;
  private QueueProxy queueListener;
  private NetworkRefresher systemInterface;
  private QueueKey sysListener = new NetworkStatusListener(this);
  private Notification pendingMessage = null;
  private MessageService messageDispatcher = null;
  private AppRequest mainScreenInfo;
  private boolean menuFpm;
  private String menuModel;
  /**
   * Static, so every instance shares the one value set through setVisibleFlag.
   */
  static boolean visibleFlag = false;
  PushRequest pushRequest = null;
  HttpResponseInterface previewListener = new SettingsHttpListener(this);
  private XmlDocumentListener pushListener = new PushRequestHandler(this);

  @Override
  protected boolean onPreload()
  {
    // The superclass preload runs first. The property setup inside this block only happens when it
    // succeeds, but the lock, debug and password properties and the network listener are set up
    // either way.
    boolean preloaded = super.onPreload();
    if( preloaded )
    {
      // Reuses the stored ring list if one exists; otherwise it creates a list with the single
      // name Chirp1 and adds it. propertyChanged later calls reload on this field, so it must be
      // assigned before a secvalid change is handled.
      if(SystemManager.getPropertyManager().propertyExists("device.settings.rings.info"))
      {
        ringListProperty = (RingListProperty) SystemManager.getPropertyManager().getProperty("device.settings.rings.info");

      }
      else
      {
        String[] ringNames=  {"Chirp1"};
        ringListProperty = new RingListProperty(ringNames);
        SystemManager.getPropertyManager().addProperty( ringListProperty, "device.settings.rings.info", true );
      }
      // Matched by unregister in releaseComponents.
      ringListProperty.register(this);

      if(!SystemManager.getPropertyManager().propertyExists("device.settings.rings.lines"))
      {
        // Created only when absent. A failure to add is logged at INFO and otherwise ignored, as
        // with the properties below.
        LineRingProperty lineRingProperty = new LineRingProperty();
        try
        {
          SystemManager.getPropertyManager().addProperty( lineRingProperty, "device.settings.rings.lines", true );
        }
        catch (PropertyException e)
        {
          if( SettingsLogger.isLevelEnabled( LogLevel.INFO ) )
          {
            SettingsLogger.auxLoggerService.info( getClass().getName(), "?", "Failed to add property: " + lineRingProperty );
          }
        }
      }

      if(! SystemManager.getPropertyManager().propertyExists("device.status.lastresetcause2"))
      {
        try
        {
          IntegerProperty lastResetCauseProperty = new IntegerProperty(463);
          SystemManager.getPropertyManager().addProperty( lastResetCauseProperty, "device.status.lastresetcause2", true );
        }
        catch (PropertyException e)
        {
          if( SettingsLogger.isLevelEnabled( LogLevel.INFO ) )
          {
            SettingsLogger.auxLoggerService.info( getClass().getName(), "?", "Failed to add property: device.status.lastresetcause2" );
          }
        }
      }

      if(! SystemManager.getPropertyManager().propertyExists("device.settings.status.messages"))
      {
        try
        {
          StatusProperty statusWire = new StatusProperty(10);
          SystemManager.getPropertyManager().addProperty(statusWire, "device.settings.status.messages", true);
        }
        catch (PropertyException e)
        {
          if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
          {
            SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.toString() );
          }
        }
      }

      if(! SystemManager.getPropertyManager().propertyExists("device.trace.display.alarm"))
      {
        try
        {
          StatusProperty statusWire = new StatusProperty(40);
          SystemManager.getPropertyManager().addProperty(statusWire, "device.trace.display.alarm", true);
        }
        catch (PropertyException e)
        {
          if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
          {
            SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.toString() );
          }
        }
      }      
      
      if(! SystemManager.getPropertyManager().propertyExists("device.settings.security.lscinstalled"))
      {
        SystemManager.getPropertyManager().addProperty(new CertificateProperty(), "device.settings.security.lscinstalled", false);
      }
      // Looked up after the existence check, so the cast always applies to a stored property. Both
      // certificate properties are handed this app's queue manager.
      CertificateProperty tempcp = (CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
      tempcp.setQueueManager(getQueueManager());

      if(! SystemManager.getPropertyManager().propertyExists("device.settings.security.micinstalled"))
      {
        SystemManager.getPropertyManager().addProperty(new CertificateProperty(), "device.settings.security.micinstalled", false);
      }
      tempcp = (CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.micinstalled");
      tempcp.setQueueManager(getQueueManager());      
    }

    if( !SystemManager.getPropertyManager().propertyExists("device.settings.lock") )
    {
      // A fresh device starts with true, which setText treats as the locked state.
      lockProperty = new BooleanProperty(true);
      SystemManager.getPropertyManager().addProperty(lockProperty, "device.settings.lock");
    }
    else
    {
      lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
    }

    if( !SystemManager.getPropertyManager().propertyExists("device.settings.debug") )
    {
      debugProperty = new BooleanProperty(false);
      SystemManager.getPropertyManager().addProperty(debugProperty, "device.settings.debug");
    }
    else
    {
      debugProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.debug");
    }

    if( !SystemManager.getPropertyManager().propertyExists("device.settings.password") )
    {
      // An empty stored password lets **# unlock directly in setText without the login screen.
      SystemManager.getPropertyManager().addProperty( new StringProperty(""), "device.settings.password");
    }

    // Stopped again in releaseComponents.
    SettingsHolder.getInstance().start();

    // Network stuff
    systemInterface = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
    // The status listener is wrapped in a proxy from this app's queue manager before being added
    // to the NetworkRefresher.
    queueListener = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(sysListener), QueueKey.family);
    systemInterface.subscribe(queueListener);


    return preloaded;
  }

  @Override
  protected boolean initializeComponents()
  {
    //Get model number
    String model = null;
    // If the model lookup throws, model stays null and fpm stays true, because the full-power
    // lookup after it is skipped.
    boolean fpm = true;
    try
    {
      model = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
      // For example, CP-7970 becomes 7970. The length check keeps a bare CP- unchanged rather than
      // cutting it to an empty string.
      if(model.length()>3 && model.startsWith("CP-"))
      {
        model = model.substring(3,model.length());
      }
      else if(model.equals("Cisco Communicator"))
      {
        model = "CIPC";
      }
      fpm = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullpowermode")).getValue();
    }
    catch (PropertyException e)
    {
      if( SettingsLogger.isLevelEnabled( LogLevel.INFO ) )
      {
        SettingsLogger.auxLoggerService.info( getClass().getName(), "?", "Failed to get property: device.settings.fullpowermode" );
      }
    }

    buildMenu(fpm, model);

    // overview, terminal and presenceComponent are assigned here. toggleSettingsWindow, setText
    // and notifySettingsModel depend on them afterwards.
    overview = new XsiOverview(this, SettingsItemFactory.INSTANCE, mainScreenInfo);
    terminal = (AppView) overview.getView();
    presenceComponent = (AppModel) overview.getModel();

    new MenuDefinitions();

    try
    {
      Property netValProp = SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid");
      netValProp.addListener(this);
      // Calling propertyChanged straight away applies the current value, not just later changes.
      // With secvalid already true, this reloads the ring list at once.
      propertyChanged(netValProp);
    }
    catch (PropertyException e)
    {
      if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
      {
        SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.toString() );
      }
    }

    try
    {
      SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.settingsrestriction");
      // The restriction value is applied now as well, so menuInfo is restricted from the start
      // when the value is nonzero.
      propertyChanged((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction"));
    }
    catch (PropertyException e)
    {
      if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
      {
        SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.toString() );
      }
    }

    //
    // Create the following settings if they do not already exist
    //
    boolean replace = false;
    CtlLockProperty ctllockProperty;
    try
    {
      // A missing property is created with defaults. Any other PropertyException is only logged at
      // DEBUG, and the same pattern repeats for the CTL info property.
      ctllockProperty = (CtlLockProperty) SystemManager.getPropertyManager().getProperty("device.settings.ctllock");
    }
    catch (NoSuchPropertyException e)
    {
      try
      {
        ctllockProperty = new CtlLockProperty(true);
        SystemManager.getPropertyManager().addProperty(ctllockProperty, "device.settings.ctllock", replace);
      }
      catch (PropertyException e1)
      {
        if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
        {
          SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e1.getMessage()  );
        }
      }
    }
    catch (PropertyException e)
    {
      if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
      {
        SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.getMessage()  );
      }
    }

    CtlInfoProperty ctlInfoProperty;
    try
    {
      ctlInfoProperty = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
    }
    catch (NoSuchPropertyException e)
    {
      try
      {
        ctlInfoProperty = new CtlInfoProperty();
        SystemManager.getPropertyManager().addProperty(ctlInfoProperty, "device.settings.security.ctlinfo", replace);
      }
      catch (PropertyException e1)
      {
        if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
        {
          SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e1.getMessage()  );
        }
      }
    }
    catch (PropertyException e)
    {
      if( SettingsLogger.isLevelEnabled( LogLevel.DEBUG ) )
      {
        SettingsLogger.auxLoggerService.debug( getClass().getName(), "?", e.getMessage()  );
      }
    }


    statusMonitor.start();
    overview.activate();

    // Maps this path to SettingsInfoServlet, named by its class name.
    ServletRegistry.getInstance().addMapping("/CGI/Java/SettingsInfo", SettingsInfoServlet.class.getName());

    keyRegistrar = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
    // Key sequences reach setText through a dispatcher proxy on this app's queue manager.
    // releaseComponents removes both sequences and the proxy.
    passwordListener = getQueueManager().createEndpoint(new TextListenerDispatcher(this), TextListener.family);
    keyRegistrar.addListener("**#", (TextListener) passwordListener);
    keyRegistrar.addListener("**3", (TextListener) passwordListener);

    // Register the push document handlers
    new XmlDocumentHandler(pushListener, XmlSetBackgroundPreview.class);
    new XmlDocumentHandler(pushListener, XmlSetBackground.class);
    new XmlDocumentHandler(pushListener, XmlCancelBgPreview.class);

    new XmlDocumentHandler(pushListener, XmlSetRingTonePreview.class);
    new XmlDocumentHandler(pushListener, XmlSetRingTone.class);

    // The same 100 value is passed to release in releaseComponents.
    serviceRequest =  XsiRequestor.getInstance(100);
    serviceRequest.bindConnector(getQueueManager());
    serviceRequest =  XsiRequestor.getInstance(100);

    return true;
  }

  public static void setVisibleFlag(boolean flag)
  {
    visibleFlag = flag;
  }

  public static boolean isVisibleFlag()
  {
    return visibleFlag;
  }

  void notifySettingsModel( int what, Object obj )
  {
    AppEvent component;
    // When what equals this code, the model gets EditCommand.CANCEL in place of obj; every other
    // code passes obj through.
    if (what == 6291459) component = new AppDescriptor("", true, 0, EditCommand.CANCEL);
    else component = new AppDescriptor("", true, 0, obj);
    // The page in front (the background preview) takes the notification.
    overview.group.getFrontModel().notifyModel( what, component);
  }

  /** Builds the menu and its main screen with the phrases of the locale in use. */
  private void buildMenu(boolean fpm, String model)
  {
    menuFpm = fpm;
    menuModel = model;
    //Build up menu.
    SettingsMenuBuilder menuBuilder = new SettingsMenuBuilder();

    menuBuilder.addListener(new NoOpCallback());
    menuBuilder.addListener(new NoOpSettingsListener());
    // Both no-op listeners are attached before build runs.
    menuBuilder.accept(fpm, model);
    menuItems = menuBuilder.getRootMenu();

    // The title is the model text followed by phrase 358, for example 7970 plus that phrase.
    mainScreenInfo = new AppRequest(model + " " + Phrases.getPhrase(358), menuItems, MainMenuFactory.class, Phrases.getPhrase(359), SettingsItemFactory.INSTANCE);
  }

  protected void toggleSettingsWindow()
  {
    // Three cases: in focus closes the window, inactive opens the main screen and raises it, and
    // active but not focused only raises it.
    if( isInFocus() )
    {
      // Settings is being shown; close it.
      requestToClose(CloseReason.appKeyInactive);

    }
    else if( !isActive() )
    {
      // the labels are read again: the locale may have changed since they were last read
      buildMenu(menuFpm, menuModel);
      presenceComponent.open( mainScreenInfo );
      raise();
    }
    else
    {
      raise();
    }
  }

  @Override
  protected void releaseComponents()
  {
    // Reverses the registrations made during preload and initialization: ring list, key sequence
    // listeners and their proxy, settings holder, status monitor and timer.
    ringListProperty.unregister();

    keyRegistrar.removeListener("**#", (TextListener) passwordListener);
    keyRegistrar.removeListener("**3", (TextListener) passwordListener);
    getQueueManager().releaseEndpoint(passwordListener);

    SettingsHolder.getInstance().stop();
    statusMonitor.stop();
    serviceRequest.removeListener(previewListener);
    serviceRequest.releaseInstance(100);
    pushRequest = null;
  }

  @Override
  protected String getAppName()
  {
    return "settings";

  }

  @Override
  protected String getPushKey()
  {
    return "Init:Settings";
  }

  @Override
  protected AppDescriptor getMainScreen()
  {
    return menuInfo;
  }

  @Override
  protected void handleCommand(AppEvent event)
  {
    toggleSettingsWindow();
  }

  @Override
  public void propertyChanged( Property p)
  {
    // A true secvalid value reloads the ring list, and a false one is ignored. For the restriction
    // property, 0 lifts the restriction and any other value, such as 2, sets it.
    if(p.getName().equals("device.settings.network.secvalid"))
    {
      if(((BooleanProperty) p).getValue())
      {
        ringListProperty.reload();
      }
    }
    else
    if(p.getName().equals("device.settings.config.vendorconfig.settingsrestriction"))
    {
      if(((IntegerProperty) p).getValue() == 0)
      {
          menuInfo.setRestricted(false);
      }
      else
      {
        menuInfo.setRestricted(true);
      }
    }
  }

  @Override
  public void propertyRemoved( Property p )
  {
  }

  @Override
  public void propertyAdded( Property p )
  {
  }

  @Override
  public void setText( String text )
  {
    String message = "";

    // While locked, **# with a stored password opens the login screen, either by opening the app
    // or, if it is already active, by showing the login item in its group. Without a password, **#
    // unlocks directly. **3 is refused and debug stays unchanged.
    if( lockProperty.getValue() )
    {
      if( text.equals("**#") )
      {
        // The persistent value is checked, not the current one, so only a stored password forces
        // the login screen.
        String passPersist = (String) SystemManager.getPropertyManager().getProperty("device.settings.password").getPersistentValue();

        if( !passPersist.equals("") )
        {
          if( !isActive() )
          {
            presenceComponent.open( new AppRequest(0, "", null, LoginFeatureFactory.class, Phrases.getPhrase(839), SettingsItemFactory.INSTANCE, 0, 0) );
            raise();
          }
          else{
            overview.group.getFrontModel().show( new LoginFeatureFactory().createLink(null, Phrases.getPhrase(839), overview.getContainer(), new AppDescriptor( "", true, 0, null, 0 )));
            
          }
        }
        else
        {
          lockProperty.toggleValue();
          message = Phrases.getPhrase(658);
        }
      }
      else
      {
        message = Phrases.getPhrase(661);
      }
    }
    else if( text.equals("**#") )
    {
      // When unlocked, **# locks again and **3 flips debug mode, choosing a message by the new
      // debug value.
      lockProperty.toggleValue();

      message = Phrases.getPhrase(657);
    }
    else if( text.equals("**3") )
    {
      debugProperty.toggleValue();

      if( debugProperty.getValue() )
      {
        message = Phrases.getPhrase(659);
      }
      else
      {
        message = Phrases.getPhrase(660);
      }
    }

    // An empty message means nothing is shown, as when the login screen opened or the text matched
    // no sequence.
    if( !message.equals("") )
    {
      // A positive timeout takes the addItemAt path, so the message is given 3000 as its timeout.
      showMessage( message, 0, 0, 3000 );
    }
  }

  @Override
  protected void setHelpIndexes()
  {
    getKeypadFeature(KeyEvent.KEY_0).setHelpIndex(1000);
    getKeypadFeature(KeyEvent.KEY_1).setHelpIndex(1001);
    getKeypadFeature(KeyEvent.KEY_2).setHelpIndex(1002);
    getKeypadFeature(KeyEvent.KEY_3).setHelpIndex(1003);
    getKeypadFeature(KeyEvent.KEY_4).setHelpIndex(1004);
    getKeypadFeature(KeyEvent.KEY_5).setHelpIndex(1005);
    getKeypadFeature(KeyEvent.KEY_6).setHelpIndex(1006);
    getKeypadFeature(KeyEvent.KEY_7).setHelpIndex(1007);
    getKeypadFeature(KeyEvent.KEY_8).setHelpIndex(1008);
    getKeypadFeature(KeyEvent.KEY_9).setHelpIndex(1009);
    getKeypadFeature(KeyEvent.KEY_HASH).setHelpIndex(1010);
    getKeypadFeature(KeyEvent.KEY_STAR).setHelpIndex(1011);

    getNavigationFeature(NavigationFeatures.KEY_1).setHelpIndex(1013);
    getNavigationFeature(NavigationFeatures.KEY_2).setHelpIndex(1014);
    getNavigationFeature(NavigationFeatures.KEY_3).setHelpIndex(1223);
    getNavigationFeature(NavigationFeatures.KEY_4).setHelpIndex(1224);

  }

  public int getTitleId()
  {
    return 1102;
  }

  @Override
  protected Object getCustomView()
  {
    return SettingsItemFactory.INSTANCE.getSoftKeySkin();
  }

  @Override
  public int getApplicationType()
  {
    return SettingsItemFactory.INSTANCE.getId();
  }

  /**
   * The message service is looked up on first use only. Any earlier message is removed first, so
   * at most one message is pending, and a timeout of zero or less adds it with no timeout.
   */
  private void showMessage( String message, int top, int bottom, int timeout )
  {
    if( messageDispatcher == null )
    {
      messageDispatcher = (MessageService) SystemManager.getModuleForClass( MessageService.class ).getInterface( MessageService.class );
    }

    closePendingMessage();

    pendingMessage = new Notification( message, top, bottom );

    if( timeout <= 0 )
    {
      messageDispatcher.addItem( pendingMessage );
    }
    else
    {
      messageDispatcher.addItemAt( pendingMessage, timeout );
    }
  }

  private void closePendingMessage()
  {
    // messageDispatcher is never null here, because pendingMessage is only set in showMessage
    // after the lookup.
    if( pendingMessage != null )
    {
      messageDispatcher.removeItem( pendingMessage );
      pendingMessage = null;
    }
  }

}

/*
 * Runs the HTTP service module. onPreload registers a dispatcher and a message queue and starts
 * the local server thread. onLoad attaches one property listener to many device settings and
 * pushes their current values through the set methods, each of which only enqueues a message. A
 * table of ten RequestTimer slots, guarded by LOCK, maps each client session id to its requestor
 * and connection: getClientConnection2 hands out slots, handleRequest starts native requests, and
 * requestDone fills the response and routes it through handleResponse to the connection. onPreload
 * must run before onLoad, because every setter writes to the queue created there.
 */
package cip.http;

import cip.io.DnsResolver;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.service.HttpUrl;
import cip.setg.IpStacksStateProperty;
import cip.system.MessageFamily;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.SystemThread;

/*******************************************************************************
*                            HTTP Task
***********************************************************************//**

  Manages the HTTP client sessions and the local web server thread.

****************************************************************************/

public class HttpTask extends SystemModule implements HttpTaskInterface // This is registered with sys mgr under HttpTaskInterface
{
  /** Private statics
  ****************************************************************************/
  private static Object LOCK = new Object(); // class object for synchronization (protects session list)
  /**
   * Created and started in onPreload; onUnload shuts it down and nulls it, so a repeated unload
   * skips the shutdown.
   */
  private SystemThread serverThread;
  /**
   * Set by the constructor; onLoad, updateAuthUrl and the static requestDone all act through it,
   * so the most recently constructed HttpTask receives every such call.
   */
  static HttpTask instance;

  /**
   * Records whether the latest validateAddress call ran the IPv6 filter; it is reset to false
   * whenever the filter conditions do not hold.
   */
  static boolean ipv6Filtered = false;

  /**
   * Copied into each new HttpClientConnection by getClientConnection2, so a change reaches only
   * connections created afterwards.
   */
  private static boolean proxyUrlValid = true;

  /**
   * validateAddress returns this null to reject a URL, and updateProxyValidity compares against it
   * by identity.
   */
  private static final String nullUrl = null ;
  
  static StringProperty proxyServerUrlProperty;
  static StringProperty authenticationUrlProperty;
  private static IpStacksStateProperty ipStacksStateProperty;
  private static IntegerProperty systemStateProperty;

  /**
   * Ten slots allocated by the constructor; a slot's index is the session id given to its
   * HttpClientConnection, and a null slot is free.
   */
  private static RequestTimer sessions[];  // contents accessed within synchronized block(s)

  private static boolean debug = false;

  /**
   * One listener instance is added to every watched property, which lets onUnload remove it from
   * the property manager in a single call.
   */
  IPropertyListener propertyListener = new HttpPropertyListener(this);

  static final MessageFamily messageFamily = new HttpRequestFamily();
  /**
   * The dispatcher returned by the queue manager in onPreload; getInterface hands it out, so it is
   * null until preload has succeeded.
   */
  private HttpTaskInterface serviceInterface;
  /**
   * Created in onPreload. Every set, update, reset, authenticate and sendRequest call
   * enqueues here, so none of them may run before preload.
   */
  private HttpQueueSink messageQueue;
  /**
   * Get the HTTP Task instance
   *
   * @return the HTTP Task Instance
   */
  private static HttpTask getInstance()
  {
	  return instance;
  }
	
  /** initialized
   ****************************************************************************/
   public static void initialized(int initialized)
   {
   	// Only the value 0 counts as a failed start, and the only action taken is an error log.
   	if(initialized == 0 && HttpLogger.isLoggable(LogLevel.ERROR))
   	{
   		HttpLogger.channelService.error("HttpTask", "?", "HTTP Error Starting" );
   	}
   }

  /** getServletConfig() ********************************************************
   * Get at servlet configuration
   **********************************************************************/
  private static String[] getServletConfig(String servletName)
  {
    // Index 0 receives the value of device.servlets.<name> and index 1 the value of its .path
    // child; onLoad maps "/CGI/Java/" plus index 1 to index 0.
    String[] result = new String[2];
    try
    {
	    PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      String baseName = "device.servlets." + servletName;
      result[0] = ((StringProperty)service.getProperty(baseName)).getValue();
      result[1] = ((StringProperty)service.getProperty(baseName + ".path")).getValue();
    }
    catch(PropertyException e)
    {
      // If either property is missing, the whole result becomes null, and onLoad then skips that
      // servlet.
      result = null;
    }
    return result;
  }

  /** getInterface
   ****************************************************************************/
   @Override
   public SystemListener getInterface(Class classId)
   {
   	SystemListener result = null;
   	// A request for HttpTaskInterface gets the dispatcher created in onPreload rather than this
   	// object; any other class goes to the base module.
   	if(classId.equals(HttpTaskInterface.class))
   	{
   	  result = serviceInterface;
   	}
   	else
   	{
   	  result = super.getInterface(classId);
   	}

   	return result;

   }

   /** onPreload
   ****************************************************************************/
   @Override
   public boolean onPreload()
   {
   	boolean success = super.onPreload();

   	// Registration, dispatcher creation, queue creation and the server start happen only when the
   	// base preload succeeded, so on failure messageQueue stays null.
   	if(success)
   	{
	   	HttpLogger.loggerService.register(HttpLogger.channel, HttpLogger.levelListener);
	
	   	serviceInterface = (HttpTaskInterface)getQueueManager().createEndpoint(
	   		new HttpTaskDispatcher(this), HttpTaskInterface.family);
	   	// Makes the module findable by its interface class; onUnload undoes this first.
	   	SystemManager.registerModuleClass(HttpTaskInterface.class,this);
	
	   	// The queue must exist before onLoad runs, because onLoad's setter calls all enqueue onto
	   	// it.
	   	messageQueue = new HttpQueueSink(this);
	
	    // The server thread is started last, once the dispatcher and the queue are in place.
	    serverThread = new HttpServerMode(this, this, "HttpServerThread" );
	   	serverThread.start();
   	}

   	return success;
   }

  /** updateProxyValidity
  *****************************************************************************/
  final void updateProxyValidity(String proxyServerUrl)
  {
    // Starts as valid and drops to false only for a null or empty URL; any other string, well
    // formed or not, counts as valid.
    proxyUrlValid = true;
    if( proxyServerUrl == nullUrl )
    { proxyUrlValid = false;
    }
    else if( proxyServerUrl.equals( "" ) )
    { proxyUrlValid = false;
    }
    if(HttpLogger.isLoggable(LogLevel.INFO))
    {
      HttpLogger.channelService.debug(this.getClass().getName(), "?", "HttpTask.setProxyServerUrlValidity() " + proxyUrlValid );
    }
  }
  
  final String validateAddress(String name, String url)
  {
    // Filtering applies only when the system state property equals 3 and the IP stack property
    // asks for IPv6 filtering; otherwise the URL is returned unchanged.
    if( systemStateProperty.getValue() == 3
    && ipStacksStateProperty.shouldFilterIpv6()) 
    {
      ipv6Filtered = true;
      HttpUrl parsedUrl = new HttpUrl(url);
      String hostname = HttpUrl.hostNameOf(url);

      // A URL whose host is reported as an IP literal is rejected before any name lookup is made.
      if (parsedUrl.isIpLiteral() == true) 
      {
        if (HttpLogger.isLoggable(LogLevel.WARN)) 
        {
          HttpLogger.channelService.warn(this.getClass().getName(), "?", "The " + name + " will be ignored because it contains a literal IPv6 address.. " + url);
        }
        return nullUrl; 
      }

      // Both families are looked up so that the check below can tell an IPv6-only host from one
      // that also has an IPv4 address.
      String ipv4Address = DnsResolver.getIpv4Address(hostname, true);
      String ipv6Address = DnsResolver.getIpv6Address(hostname, true);
      if (ipv4Address.equals("0.0.0.0") && ipv6Address.equals("::") == false)
      {
        if (HttpLogger.isLoggable(LogLevel.WARN)) 
        {
          HttpLogger.channelService.warn(this.getClass().getName(), "?", "The "+ name +" will be ignored because the hostname resolves only to an IPv6 address");
        }
        return nullUrl;
      }
      return url;
    }
    else
    {
      // Clearing the flag here keeps it matching the conditions of the latest call.
      ipv6Filtered = false;
      return url;
    }    
  }
  
  /** onLoad
  ****************************************************************************/
  @Override
  public boolean onLoad()
  {
    PropertyManagerServices properties;
    BooleanProperty webAccessProperty;
    
    // The IP stack and system state properties are fetched first and outside any try block,
    // because validateAddress, reached through updateAuthUrl below, reads both.
    ipStacksStateProperty = (IpStacksStateProperty)((PropertyManagerServices)SystemManager.getPropertyManager()).getProperty("device.settings.network.ipstacksstate");
    ipStacksStateProperty.addListener(propertyListener);

    systemStateProperty = (IntegerProperty)IntegerProperty.getProperty("device.system.systemstate");
    systemStateProperty.addListener(propertyListener);

    try
    {
      // First try and obtain and register for notification for web access
  
      properties = (PropertyManagerServices)SystemManager.getPropertyManager();
      // An existing web access property only gains the listener; its value is read later by
      // updateServerMode.
      webAccessProperty = 
          (BooleanProperty)properties.getProperty( "device.settings.config.vendorconfig.webaccess");
      webAccessProperty.addListener(propertyListener);
    }
    catch (PropertyException pe)
    {
      //
      // Property not available, so create it
      //
      webAccessProperty = new BooleanProperty(true);
      //
      try
      {
        //
        // Create and register for notification
        //
        SystemManager.getPropertyManager().addProperty(
            webAccessProperty, "device.settings.config.vendorconfig.webaccess", false);
        // A missing web access property is created with true and registered, so updateServerMode
        // finds it afterwards.
        webAccessProperty.addListener(propertyListener);
      }
      catch (PropertyException pe1)
      {
        if (HttpLogger.isLoggable(LogLevel.DEBUG))
        {
        	HttpLogger.channelService.logException(pe1);
        }
      }
    }
    //
    // Now try and get the webprotocol
    //
    try 
    {
      properties = (PropertyManagerServices)SystemManager.getPropertyManager();
      IntegerProperty webProtocolProperty =  
          (IntegerProperty)properties.getProperty( "device.settings.config.vendorconfig.webprotocol");

      webProtocolProperty.addListener(propertyListener);
    }
    catch (PropertyException pe3)
    {
      // A missing web protocol property is created with 0, which updateServerMode maps to mode 1
      // while web access is on.
      IntegerProperty webProtocolProperty = new IntegerProperty(0);
      try
      {
        //
        // Create and register for notification
        //
        SystemManager.getPropertyManager().addProperty(
            webProtocolProperty, "device.settings.config.vendorconfig.webprotocol", false);
        webProtocolProperty.addListener(propertyListener);
      }
      catch (PropertyException pe2)
      {
        if (HttpLogger.isLoggable(LogLevel.DEBUG))
        {
        	HttpLogger.channelService.logException(pe2);
        }
      }
    }
    //
    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();

      authenticationUrlProperty = (StringProperty)
    	service.getProperty("device.settings.config.authenticationurl");

      authenticationUrlProperty.addListener(propertyListener);

      // updateAuthUrl reads the property again, filters it through validateAddress and enqueues
      // the result as the host name.
      instance.updateAuthUrl();
    }
    catch( PropertyException e )
    { 

      HttpLogger.channelService.notice(this.getClass().getName(), "?", "auth property exception" );
      // Without an authentication URL property, a null host name is enqueued instead.
      instance.setAuthenticationUrl( null );
    }
    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      proxyServerUrlProperty = (StringProperty)
      service.getProperty("device.settings.config.proxyserverurl");

      proxyServerUrlProperty.addListener(propertyListener);
      String propValue = proxyServerUrlProperty.getValue();
      // Only the validity flag depends on the check; the raw value is sent to setProxyUrl
      // unchanged, and a missing property sends null.
      updateProxyValidity(propValue);
      instance.setProxyUrl(propValue);
    }
    catch( PropertyException e )
    { instance.setProxyUrl(null );
    }

    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      // recheck charset when it modifies
      StringProperty strProperty = (StringProperty)
        service.getProperty( "device.settings.config.localization.userlocale.charset" );
      // Charset, language code and Unicode support are only watched through the shared listener;
      // their values are logged, not sent.
      strProperty.addListener(propertyListener);
      if (HttpLogger.isLoggable(LogLevel.INFO))
      {
        HttpLogger.channelService.debug(this.getClass().getName(), "?", "USER_LOCALE_CHARSET:" + strProperty.getValue() );
      }
    }
    catch( PropertyException e )
    {
      if (HttpLogger.isLoggable(LogLevel.WARN))
      {
        HttpLogger.channelService.warn(this.getClass().getName(), "?", "USER_LOCALE_CHARSET:" + e);
      }
    }
    // recheck language code when it modifies
    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      StringProperty strProperty = (StringProperty)
        service.getProperty( "device.settings.config.localization.userlocale.languagecode" );
      strProperty.addListener(propertyListener);
      if (HttpLogger.isLoggable(LogLevel.INFO))
      {
        HttpLogger.channelService.debug(this.getClass().getName(), "?", "USER_LOCALE_LANG_CODE:" + strProperty.getValue());
      }
    }
    catch( PropertyException e )
    {
      if (HttpLogger.isLoggable(LogLevel.WARN))
      {
        HttpLogger.channelService.warn(this.getClass().getName(), "?", "USER_LOCALE_LANG_CODE:" + e);
      }
    }

    // recheck unicode support when it modifies
    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      BooleanProperty boolProperty = (BooleanProperty)
        service.getProperty( "device.callagent.unicodesupported" );
      boolProperty.addListener(propertyListener);
    }
    catch( PropertyException e )
    {
      if (HttpLogger.isLoggable(LogLevel.WARN))
      {
        HttpLogger.channelService.warn(this.getClass().getName(), "?", "UNICODE_SUPPORTED:" + e);
      }
    }
    
    //
    // Get system hostname
    //
    try
    {
      PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
      StringProperty prop = (StringProperty)service.getProperty("device.settings.network.hostname");
      // The network host name value is what setLocale receives, and an empty string is sent when
      // that property is missing.
      instance.setServerUrl(prop.getValue());
    }
    catch( PropertyException p)
    {  instance.setServerUrl("");
    }

    //
    // setup the initial web protocol
    //
    instance.updateServerMode();

    //
    // initialize servlet registry
    //
    ServletRegistry registry = ServletRegistry.getInstance();
    //
    PropertyManagerServices service = (PropertyManagerServices)SystemManager.getPropertyManager();
    try
    {
      //
      // Add all servlets
      //
      String[] servlets = ((StringListProperty)service.getProperty(
          "device.servlets")).getValue();
      // For each listed name whose two properties both exist, "/CGI/Java/" plus the .path value is
      // mapped to the name property's value. A name missing either property is skipped after a
      // line on standard output.
      for(int i=0; i<servlets.length; i++)
      {
        String[] servletInfo = getServletConfig(servlets[i]);
        if( servletInfo != null ) 
          registry.addMapping("/CGI/Java/" + servletInfo[1], servletInfo[0]);
        else 
          System.out.println("ERROR HERE");
      }
    }
    catch(PropertyException p)
    { System.out.println(p);
    }
    
    // register 'fully_registered' property listener
    try
    {
      properties = (PropertyManagerServices)SystemManager.getPropertyManager();
      // The web access variable is reused only to hold the fully registered property while its
      // listener is added.
      webAccessProperty = 
          (BooleanProperty)properties.getProperty( "device.settings.fullyregistered");
      webAccessProperty.addListener(propertyListener);
    }
    catch (PropertyException pe)
    {
      HttpLogger.channelService.warn("HttpTask", "?", "FULLY_REGISTERED:" + pe);
    }

    // Load reports success even when any of the optional properties above were missing.
    return true;
  }

  /** onUnload
  ****************************************************************************/
  @Override
  public void onUnload()
  {
    // Undoes onPreload's registration, clears the servlet mappings made in onLoad, stops the
    // server thread and detaches the shared listener before the base unload runs.
    SystemManager.unregisterModuleClass(HttpTaskInterface.class);
   	HttpLogger.loggerService.unregister(HttpLogger.channel);
   	//
   	// Clear the registry of servlet names
   	//
	ServletRegistry.getInstance().clear();
   	//
   	if (serverThread != null)
   	{
   	serverThread.shutDown();
   	serverThread = null;
   	}
   	messageQueue.queue.close();
    SystemManager.getPropertyManager().removeListener(propertyListener);
   	super.onUnload();
  }
  
  /** updateAuthUrl()
  ****************************************************************************/
   
  public void updateAuthUrl(){
	   // Re-reads the property instead of using the cached field, then enqueues the validated URL
	   // as the host name; that value is null when validateAddress rejects the URL.
	   authenticationUrlProperty = (StringProperty) ((PropertyManagerServices)SystemManager.getPropertyManager()).getProperty("device.settings.config.authenticationurl");
	   HttpLogger.channelService.error(getClass().getName(), "?", "auth url is " + authenticationUrlProperty.getValue() );
	   instance.setAuthenticationUrl(validateAddress("AUTHENTICATION URL",authenticationUrlProperty.getValue()));
   }
   
  /** updateServerMode()
  ****************************************************************************/
  public void updateServerMode()
  {
    //
    // Check webAccess
    //
    HttpLogger.channelService.error("HttpTask", "?", "updateServerMode");
    BooleanProperty  webAccess = (BooleanProperty)((PropertyManagerServices)SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.webaccess");
    IntegerProperty webProtocol =  (IntegerProperty)((PropertyManagerServices)SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.webprotocol");
    // Maps the two settings to the mode sent to setWebProtocol. Web access off gives 0, and web
    // access on gives 1 for protocol 0 and 2 for any other value. With web access missing,
    // protocol 1 gives 2 and anything else gives 1, and with both missing the mode is 1.
    if (webAccess != null)
    {
      if (((BooleanProperty)webAccess).getValue() == true)
      {
        if (webProtocol != null)
        {
          // With web access on, any non-zero protocol value, for example 5, selects mode 2; in the
          // missing-access branch below, only exactly 1 does.
          if (((IntegerProperty)webProtocol).getValue() == 0)
          {
              HttpLogger.channelService.error("HttpTask", "?", "Web Protocol is http and https");
              instance.changeServerMode(1);
          }
          else
          {
            HttpLogger.channelService.error("HttpTask", "?", "Web Protocol is https only");
            instance.changeServerMode(2);
          }
        }
        else
        {
          // Here if WebProtocol isn't found
          HttpLogger.channelService.error("HttpTask", "?", "Web Protocol not found.Setting to http and https");
          instance.changeServerMode(1);
        }
      }
      else
      {
        HttpLogger.channelService.error("HttpTask", "?", "Web Access disabled");
        instance.changeServerMode(0);
      }
    }
    else
    { // Here if Web Access isn't found
      if (webProtocol != null)
      { // Here if WebAccess not found but web protocol found
        if (((IntegerProperty)webProtocol).getValue() == 1)
        {
          HttpLogger.channelService.error("HttpTask", "?", "Web Access not found.Enabling https only");
          instance.changeServerMode(2);
        }
        else
        {
          HttpLogger.channelService.error("HttpTask", "?", "Web Access not found.Enabling  http and https");
          instance.changeServerMode(1);          
        }
      }
      else
      { // Here if nothing WebProtocol nor WebAccess was found
        HttpLogger.channelService.error("HttpTask", "?", "Web Access and WebProtocol not found.Enabling http and https");
        instance.changeServerMode(1);
      }
    }

  }

  /**
   * None of the setters below does the work itself. Each wraps its arguments in an
   * HttpRequestMessage with a fixed id, 12 here, and enqueues it, so the effect happens later, in
   * enqueue order.
   */
  @Override
  public void changeServerMode(int webProtocol)
  { messageQueue.enqueue(new HttpRequestMessage((short) 12,webProtocol));
  }

  @Override
  public void setCharset(String serverUrl)
  { messageQueue.enqueue(new HttpRequestMessage((short) 11,serverUrl));
  }

  @Override
  public void setAuthenticationUrl(String hostname)
  { messageQueue.enqueue(new HttpRequestMessage((short) 13,hostname));
  }

  @Override
  public void setServerUrl(String locale)
  { messageQueue.enqueue(new HttpRequestMessage((short) 16,locale));
  }

  @Override
  public void setProxyUrl(String proxyUrl)
  { messageQueue.enqueue(new HttpRequestMessage((short) 14,proxyUrl));
  }

  @Override
  public void setLanguageCode(String preferredCharset)
  { messageQueue.enqueue(new HttpRequestMessage((short) 15,preferredCharset));
  }

  /**
   * Not one of the overridden interface methods, but it enqueues the same way, with id 17 and no
   * arguments.
   */
  public void reset()
  { messageQueue.enqueue(new HttpRequestMessage((short) 17));
  }

  @Override
  public void setLocaleMode(int ntpMode)
  { messageQueue.enqueue(new HttpRequestMessage((short) 9,ntpMode));
  }

  @Override
  public void changeTos(int tos)
  { setLocaleMode(tos);
  }
  
  @Override
  public void updateCgi(int maxRequests, int maxQueued, int retryCount)
  { messageQueue.enqueue(new HttpRequestMessage((short) 8,
	            maxRequests, maxQueued, retryCount));
  }

  @Override
  public void updateServlet(
	    int maxRequests, int maxQueued, int retryCount, int timeoutSeconds, String[] proxyServerUrl, String[] localeString)
	  {
	    messageQueue.enqueue(new HttpRequestMessage(
	    		(short) 0,
	            maxRequests, maxQueued, retryCount, timeoutSeconds, proxyServerUrl, localeString));
	  }

  @Override
  public void cancelRequest(int refreshInterval)
  { messageQueue.enqueue(new HttpRequestMessage((short) 7,refreshInterval));
  }

  @Override
  public void setCustomHeaders(String filePath)
  { messageQueue.enqueue(new HttpRequestMessage((short) 4,filePath));
  }

  @Override
  public void closeConnection(int maxSessions)
  { messageQueue.enqueue(new HttpRequestMessage((short) 6,maxSessions));
  }
  @Override
  public void setAcceptHeader(String baseUrl)
  { messageQueue.enqueue(new HttpRequestMessage((short) 5,baseUrl));
  }

  /**
   * authenticate and sendRequest pass the response or the connection object itself through the
   * queue, along with the request details.
   */
  @Override
  public void authenticate(HttpClientResponse response, int conId,
		  int refreshTime, String url, String filePath)
  { messageQueue.enqueue(new HttpRequestMessage(
		  (short) 2, 
		  response, conId, refreshTime, url, filePath));
  }
  
  @Override
  public void sendRequest(HttpClientConnection connection, int sessionId, int type,
		  String url, String hostname, int mime, String sendFile)
  { messageQueue.enqueue(new HttpRequestMessage(
		  (short) 1, 
		  connection, sessionId, type, url, hostname, mime, sendFile));
  }

  /** HttpTask() Constructor
  ****************************************************************************/
  public HttpTask()
  {
    // Each construction allocates a new session table, so a second HttpTask discards every slot of
    // the first.
    HttpTask.instance = this;
    HttpTask.sessions = new RequestTimer[10];

    for( int i=0; i<HttpTask.sessions.length; i++ )
    { HttpTask.sessions[i] = null;
    }
  }  // end of HttpTask()

  /** getClientConnection2() static method
  ****************************************************************************/
  public static HttpClientConnection getClientConnection2(HttpConnection requestor)
  {
  	
  	// One scan fills three results: the count of occupied slots, the occupied slot in state 1 with
  	// the smallest startTime, and the first free index.
  	int numActiveSessions = 0, oldestSessionIndex = -1, firstNullIndex = -1;
  	long oldestAge = -1;

    // A null requestor is refused before the lock is taken, and no slot is used.
    if( requestor == null ) 
    {
      if(HttpLogger.isLoggable(LogLevel.ERROR))
      {
      	HttpLogger.channelService.error("HttpTask", "?", "getClientConnection() called with NULL requestor" );
      }
      return null;
    }

    synchronized(HttpTask.LOCK)
    {
      if( debug )
      {
      	HttpTask.logSessions("Starting getClientConnection()");
      }

      // find first NULL session and age of oldest active session
      for( int i=0; i<sessions.length; i++)
        if (sessions[i] != null)
        {
          // Only slots in state 1 compete for oldest, but every occupied slot, whatever its state,
          // adds to numActiveSessions.
          if( sessions[i].state == 1 )
            if( oldestSessionIndex == -1 || sessions[i].startTime < oldestAge )
            {
              oldestAge = sessions[i].startTime;
              oldestSessionIndex = i;
            }  // end of if(oldest timer)
          numActiveSessions++;
        }
        else
        {
          if( firstNullIndex == -1 )
          { firstNullIndex = i;
          }
        }
      if(HttpLogger.isLoggable(LogLevel.DEBUG))
      {
      	HttpLogger.channelService.info("HttpTask", "?", " firstNullIndex=" + firstNullIndex + " numActiveSessions=" + numActiveSessions );
      }
      // At 8 or more occupied slots, cancel is called on the oldest state-1 slot, but the free
      // index was chosen before the cancel. For example, with slots 0 to 7 occupied, slot 8 is
      // handed out and slot 0, if oldest, is cancelled. With all 10 occupied, the cancel still
      // happens and null is returned.
      if( numActiveSessions >= 8 && oldestSessionIndex != -1 )
      {
        if(HttpLogger.isLoggable(LogLevel.INFO))
        {
          HttpLogger.channelService.debug("HttpTask", "?", "Revoking HTTP sessionID=" + oldestSessionIndex + " from requestor" );
        }
        sessions[oldestSessionIndex].cancel();
      }

      if( firstNullIndex == -1 ) {
        if(HttpLogger.isLoggable(LogLevel.WARN))
        {
          HttpLogger.channelService.warn("HttpTask", "?", "no space for this requestor" );
        }
        return null;
      }

      // The free slot's index becomes the session id, and the current proxy validity is fixed into
      // the connection when it is created.
      HttpClientConnection connection = new HttpClientConnection(firstNullIndex, proxyUrlValid );

      // The slot is filled while LOCK is still held, so no concurrent caller can pick the same
      // free index.
      sessions[firstNullIndex] = new RequestTimer(requestor,connection);

      if(HttpLogger.isLoggable(LogLevel.DEBUG))
      {
      	HttpLogger.channelService.info("HttpTask", "?", "New requestor's sessionId=" + firstNullIndex );
      }
      if( debug )
      {
      	logSessions("Leaving getClientConnection()");
      }
      
      return connection;
    }
  }  // end of getClientConnection()

  /** 
  * Cancel a session
  ****************************************************************************/
  void closeSession(int sessionId)
  {
    if( debug )
    {
    	logSessions("Starting closeConnectionHelper()");
    }

    synchronized(HttpTask.LOCK)
    {
      // Out-of-range ids are logged and ignored. A valid id releases the native request and
      // empties the slot, even when that slot was already null.
      if( sessionId >= 0 && sessionId < HttpTask.sessions.length ){
        NativeHttpTask.deallocateRequest(sessionId);
        HttpTask.sessions[sessionId] = null;
      }
      else{
        // just log, it's not fatal
        HttpClientLog.logFine("Unabled to close http connection, sessionId: " + sessionId);
      }
    }
    if( debug )
    {
      logSessions("Leaving closeConnectionHelper()");
    }
  }  // end of closeConnectionHelper()

  /** 
   * Handle a request
   * 
   * @param session - connection to which this session is associated
   * @param sessionId the session id
   * @param type request type
   * @param url the url for this session
   * @param hostname host name
   * @param mime mime type
   * @param sendFile file to send
   */
  final void handleRequest(HttpClientConnection session, int sessionId, int type,
		  String url, String hostname, int mime, String sendFile)
  {
	int result = -1;
	HttpClientResponse response = null;
    if( HttpLogger.isLoggable(LogLevel.INFO))
    {
    	String debug = "HTTP_REQUEST: sessionId: " + 
    	sessionId + " type: " + type + " hostname: " + hostname + " mime: " + mime +  " sendFile: " + sendFile;
    	HttpLogger.channelService.debug("HttpTask", "?", debug );
    }

    // Expects the slot for sessionId to be occupied, as it is after getClientConnection2 handed
    // out that id.
    sessions[sessionId].refresh();

    response = new HttpClientResponse(session,sessionId,url);
    
    // A null or empty URL skips the native call, which leaves result at -1 and takes the failure
    // path below.
    if(url != null
    && !url.equals(""))
    {
    	// Any value other than -1 is kept below as the response's connection id.
    	result = NativeHttpTask.makeRequest(response,sessionId,type,url,hostname,mime,sendFile);
    }

    if( result == -1 )
    {
    	// just log, it's not fatal
    	HttpClientLog.logFine("Http client request failed");
    	// On failure requestDone is called directly with fixed values, so the response still
    	// passes through handleResponse to the connection. Its "0" time strings make it not
    	// expired.
    	requestDone(response, mime, null, 18, 500, 0, 0, null, null, null, "0", "0");
    }
    else{
    	response.setConId(result);
    }

    // The response is attached to the session only after any failure handling, so on failure
    // onResponse has already run with it.
    session.setResponse(response);
  }

  /** 
   * Handle a response
   * 
   * @param response to handle
   */
  void handleResponse(HttpClientResponse response)
  {
    synchronized(HttpTask.LOCK)
    {
      int sessionId = response.getSessionId();
      HttpConnection requestor = null;
      HttpClientConnection connection = null;
      // A response for an empty slot, or for a slot not in state 1, is dropped with a warning and
      // never reaches a connection.
      if (sessions[sessionId] == null)
      {
        if(HttpLogger.isLoggable(LogLevel.WARN))
        {
          HttpLogger.channelService.warn("HttpTask", "?", "unexpected sessionId: "+sessionId);
        }
        return;
      }
      connection = sessions[sessionId].connection;
      if (sessions[sessionId].state != 1)
      {
        if(HttpLogger.isLoggable(LogLevel.WARN))
        {
          HttpLogger.channelService.warn("HttpTask", "?", "unexpected state: "+sessions[sessionId].state+" sessionId: "+sessionId);
        }
        return;
      }
      sessions[sessionId].refresh();
      // onResponse runs while LOCK is held, so getClientConnection2 and closeSession wait until it
      // returns.
      connection.onResponse(response);
    }  // end of synchronized(HttpTask.LOCK)
  }

  /** requestDone()
   ***************************************************************************
   * Fills in the response of a completed or failed request and hands it
   * to its session.
   **************************************************************************/
  static synchronized void requestDone(Object arg, int connectionId, String file, int sizeInK, int mimeType,
		  int flags, int refreshTime, String url, String sendfile, String result, String modifiedTime, String expiredTime)
  {
	  HttpClientResponse response = (HttpClientResponse) arg;
	  // Both times default to 0, which populate reads as no expiry.
	  long userTime = 0, expiresTime = 0;
	  
	  // If the first string fails to parse, both times stay 0. If only the second fails, the
	  // parsed first value is kept and the expiry stays 0.
	  try {
		  userTime = Long.parseLong(modifiedTime);
		  expiresTime = Long.parseLong(expiredTime);
	  }
	  catch(NumberFormatException e){
		  if( HttpLogger.isLoggable(LogLevel.ERROR)){
			  HttpLogger.channelService.error("HttpTask", "?", 
					  "requestDone :: Invalid arguments. date = " + modifiedTime + " expiresDate = " + expiredTime);
		  }
	  }
	  
	  // The parsed modified time serves as the current date that populate compares with the expiry
	  // time.
	  response.populate(connectionId, file, sizeInK, mimeType,
			  refreshTime, sendfile, url, flags, result, userTime, expiresTime);

	  // The method is synchronized on the class, not on LOCK, so handleResponse takes LOCK while
	  // the class monitor is already held.
	  HttpTask.getInstance().handleResponse(response);
  }

  /** logSessions()
   ***************************************************************************
   * Just a debug tool
   **************************************************************************/
  private static void logSessions(String LOGPREFIX)
  {
    if( HttpLogger.isLoggable(LogLevel.INFO))
    {
      HttpLogger.channelService.debug("HttpTask", "?", LOGPREFIX );
			HttpLogger.channelService.debug("HttpTask", "?", "httpSessionList[] non-NULL entries:" );
      // Lists each occupied slot with its state, its age in milliseconds since startTime and the
      // requestor's class name.
      for( int i=0; i<HttpTask.sessions.length; i++)
        if( HttpTask.sessions[i] != null )
        {
				HttpLogger.channelService.debug("HttpTask", "?", "  ["+i+"] state="+HttpTask.sessions[i].state+" age(msec)="+(System.currentTimeMillis()-HttpTask.sessions[i].startTime)+" req="+HttpTask.sessions[i].requestor.getClass().getName() );
        }
    }
  }

} // end HttpTask

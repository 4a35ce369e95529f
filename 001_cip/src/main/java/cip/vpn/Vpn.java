package cip.vpn;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.app.KeyEvent;
import cip.app.MessageService;
import cip.app.NavigationFeatures;
import cip.app.Notification;
import cip.cfg.FeatureConfig;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.ui.view.Go4Application;
import cip.io.DnsResolver;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CertificateService;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.service.XsiOverview;
import cip.system.InterfaceProvider;
import cip.system.NetworkRefresher;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Vpn performs all the functions that need to be carried out in order to communicate the gui actions to the native
 * VPN client
 */
public final class Vpn extends Go4Application implements InterfaceProvider, VpnClient
{
    private VpnClient               vpnClient;
    /**
     * This field is static, so every instance and every reader of device.settings.network.state
     * share one value. Values used here: 0 idle, 1 loaded before validation, 2 collecting
     * credentials, 3 connecting, 4 connected.
     */
    public static VpnStateProperty  vpnState = new VpnStateProperty( 0 );
    /**
     * Holds the concentrator addresses in the order address1, address2, address3. buildUrlList
     * fills it and retryConnection consumes it from index 1.
     */
    LinkedList                      vpnUrls  = new LinkedList();
    BooleanProperty                 vpnModeProperty;
    /**
     * Set at the end of a successful doLoad. validateFeatureEnabled stays idle while it is false.
     */
    private boolean                 loaded                 = false;
    /**
     * Set by requestInputFromUi before credentials are collected again, and cleared by
     * collectUserCredential.
     */
    private boolean                 retryWithCredentials   = false;
    private boolean                 ipStacksReady          = false;
    private IntegerProperty         systemState;
    private CertificateService      certService;
    private IpStacksStateProperty   ipStacksState;
    /**
     * The one message this application currently shows through appService; clearMessage removes
     * it.
     */
    private Notification            pendingMessage         = null;
    private InterfaceProvider       appServiceLocator      = SystemManager.getModuleForClass( MessageService.class );
    private MessageService          appService             = (MessageService)appServiceLocator.getInterface( MessageService.class );
    /**
     * Set by setUrl when the client rejects a URL, and cleared once processNotification has posted
     * the status message.
     */
    private boolean                 urlTooLong             = false;
    private AppDescriptor           appDescriptor          = new AppDescriptor( Phrases.getPhrase( 358 ), 2, true, 0, null, 1012 );
    private final VpnSession        sessionHelper          = new VpnSession();
    /**
     * Static and filled by initErrorMap; null until the first doLoad.
     */
    private static HashMap          errorMessages;

    private IPropertyListener       propertyListener       = new VpnPropertyListener( this );

    /**
     * logMessage writes a message prefixed with "Vpn: " to the log
     */
    private void logMessage( String message )
    {
        // The message is written at warning level, so nothing is logged when warnings are
        // disabled.
        if ( Log.isLoggable( LogLevel.WARN ))
        {
            Log.logger.warn( this.getClass().getName(), "?", "Vpn: " + message );
        }
    }

    /**
     * vpnpreload This function is executed when a new vpn instance is created. It initializes the native vpn client,
     * registers the client task and the vpn state property. Checks whether the feature is supported and loads
     * accordingly.
     */
    @Override
    public boolean onPreload()
    {
        // Without VPN support the method reports success without calling super.onPreload, so
        // loading goes on and the native client is not initialised. doLoad and doUnload make the
        // same check.
        if ( FeatureConfig.isVpnSupported() )
        {
            boolean preloaded = super.onPreload();
            if ( Log.isLoggable( LogLevel.INFO ))
            {
                Log.logger.info( this.getClass().getName(), "?", "Vpn, onPreload()" );
            }

            if ( preloaded )
            {
                // The native initialiser signals success with 1. Any other value makes onPreload
                // return false and skips the task and property registration.
                if ( NativeVpn.initNativeVpnClient() != 1 )
                {
                    logMessage( "NativeVpn.initNativeVpnClient FAILED" );
                    preloaded = false;
                }
                else
                {

                    // Vpn client interface
                    vpnClient = (VpnClient)this.getQueueManager().createEndpoint( new VpnClientTask( this ), VpnClient.family );
                    // This lets other modules find this instance by VpnClient. getInterface then
                    // hands out the object returned by registerTask rather than this one.
                    SystemManager.registerModuleClass( VpnClient.class, this );

                    try
                    {

                        // vpnState is static and shared by all instances, so it is reset here
                        // rather than relying on its initial value.
                        vpnState.setValue( 0 );
                        SystemManager.getPropertyManager().addProperty( vpnState, "device.settings.network.state", false );
                    }
                    catch ( PropertyException e )
                    {
                        // A failure to publish the state property is logged only at debug level
                        // and does not fail the preload.
                        if ( Log.isLoggable( LogLevel.DEBUG ))
                        {
                            Log.logger.logException( e );
                        }
                    }

                    PropertyManagerServices pm = SystemManager.getPropertyManager();
                    VpnStateProperty vpnProp = (VpnStateProperty)SystemManager.getPropertyManager().getProperty( "device.settings.network.state" );

                    // autoDetect uses the TFTP address as its reachability target, so changes to
                    // it are reported to propertyListener.
                    pm.addListener( propertyListener, "device.settings.network.tftpaddress1" );

                }
            }
            return preloaded;
        }
        else
        {
            if ( Log.isLoggable( LogLevel.INFO ))

            {
                Log.logger.info( this.getClass().getName(), "?", "Vpn, onPreload() skipped - VPN not supported" );
            }
            return true;
        }
    }

    /**
     * vpnLoad This function is executed after initialization of vpn instance. It creates the overview screen,
     * registers the vpn properties and their listeners, reads the IP stacks and system state and then validates
     * whether the feature is enabled.
     */
    @Override
    public boolean initializeComponents()
    {
        if ( FeatureConfig.isVpnSupported() )
        {

            if ( Log.isLoggable( LogLevel.INFO ))
            {
                Log.logger.info( this.getClass().getName(), "?", "Vpn, onLoad()" );
            }

            // Create the main Xsi Overview screen.
            AppRequest request = new AppRequest( "", null, null, "", null, 0, 0 );
            // appView and appModel are taken from the overview here. showDialog hands its requests
            // to appModel, so no dialog can be shown before this point.
            overview = new XsiOverview( this, AppRegistry.factory, request );
            this.terminal = (AppView)overview.getView();
            this.presenceComponent = (AppModel)overview.getModel();

            sessionHelper.start();
            overview.start();
            // Clear credentials when the phone comes back from a reset with cause 463.
            IntegerProperty lastResetCauseProp2 = (IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.status.lastresetcause2" );
            int lastResetCause2 = lastResetCauseProp2.getValue();
            if ( lastResetCause2 == 463 )
            {
                clearCredentialCache();
            }

            try
            {
                // Create 'vpnModeProperty' from the current client mode.
                if ( getMode() == 1 )
                {
                    vpnModeProperty = new BooleanProperty( true );
                }
                else
                {
                    vpnModeProperty = new BooleanProperty( false );
                }
                SystemManager.getPropertyManager().addProperty( vpnModeProperty, "device.settings.security.vpn.mode", false );
                vpnModeProperty.addListener( propertyListener );

                // This creates the three concentrator properties on the first call; doUnload
                // removes them.
                updateConcentrators();

                // getCipher returns an empty string unless the client mode is 1, so the initial
                // encrypt method is blank while VPN mode is off.
                StringProperty encryptMethodProp = new StringProperty( getCipher() );
                SystemManager.getPropertyManager().addProperty( encryptMethodProp, "device.settings.security.vpn.encryptmethod", false );
                encryptMethodProp.addListener( propertyListener );

                // Changes to the three concentrator addresses, the authentication method, the
                // auto-detect flag and the configured flag are all reported to propertyListener.
                SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address1" ).addListener( propertyListener );
                SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address2" ).addListener( propertyListener );
                SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address3" ).addListener( propertyListener );
                SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.authmethod" ).addListener( propertyListener );
                SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.autonetdetect" ).addListener( propertyListener );
                SystemManager.getPropertyManager().getProperty( "device.settings.vpn.configured" ).addListener( propertyListener );

                // The field is re-read from the property manager so it refers to whatever instance
                // is registered under this name.
                vpnModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.mode" );
                ipStacksState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty( "device.settings.network.ipstacksstate" );
                // ipStacksState and systemState must be set before validateFeatureEnabled, which
                // reads both.
                ipStacksReady = ipStacksState.isAnyStackValid();

                systemState = (IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.system.systemstate" );
            }
            catch ( PropertyException ex )
            {
                // Returning here leaves loaded false and vpnState unchanged, and initErrorMap is
                // not run.
                logMessage( ex.toString() );

                return false;
            }

            // This must run before any notification reaches mapErrorMessage, which reads the
            // static map.
            initErrorMap();

            // loaded is set before validateFeatureEnabled, which stays idle unless it is true.
            loaded = true;

            // State 1 lasts only until validateFeatureEnabled replaces it on every path.
            vpnState.setValue( 1 );
            // This function decides what the vpnState should be
            validateFeatureEnabled();

            return true;
        }
        else
        {
            if ( Log.isLoggable( LogLevel.INFO ))
            {
                Log.logger.info( this.getClass().getName(), "?", "Vpn, onLoad() skipped: VPN not supported" );
            }

            return true;
        }
    }

    /**
     * Intializes the static error message Hashmap for later mapping of error messages
     */
    private void initErrorMap()
    {
        errorMessages = new HashMap( 27 );
        errorMessages.put( "disconnect: user initiated", Phrases.getPhrase( 1184 ) );
        errorMessages.put( "ssl write closed", Phrases.getPhrase( 1193 ) );
        errorMessages.put( "ssl write incomplete", Phrases.getPhrase( 1193 ) );
        errorMessages.put( "ssl read closed", Phrases.getPhrase( 1194 ) );
        errorMessages.put( "dtls write closed", Phrases.getPhrase( 1195 ) );
        errorMessages.put( "dtls write incomplete", Phrases.getPhrase( 1195 ) );
        errorMessages.put( "dtls read closed", Phrases.getPhrase( 1196 ) );
        errorMessages.put( "dtls read err", Phrases.getPhrase( 1196 ) );
        errorMessages.put( "DTLS dpd failure", Phrases.getPhrase( 1197 ) );
        errorMessages.put( "DTLS keepalive send error", Phrases.getPhrase( 1198 ) );
        errorMessages.put( "DTLS dpd timeout", Phrases.getPhrase( 1199 ) );
        errorMessages.put( "SSL dpd timeout", Phrases.getPhrase( 1200 ) );
        errorMessages.put( "SSL dpd send error", Phrases.getPhrase( 1201 ) );
        errorMessages.put( "address lease expired", Phrases.getPhrase( 1202 ) );
        errorMessages.put( "vpn internal error", Phrases.getPhrase( 1203 ) );
        errorMessages.put( "bad tun command", Phrases.getPhrase( 1204 ) );
        errorMessages.put( "tun interface error", Phrases.getPhrase( 1204 ) );
        errorMessages.put( "tun read failed", Phrases.getPhrase( 1205 ) );
        errorMessages.put( "send address renew failed", Phrases.getPhrase( 1206 ) );
        errorMessages.put( "SSL keepalive send error", Phrases.getPhrase( 1207 ) );
        errorMessages.put( "SSL rekey (re-connect) failed", Phrases.getPhrase( 1208 ) );
        errorMessages.put( "SSL rekey, re-neg pending", Phrases.getPhrase( 1209 ) );
        errorMessages.put( "SSL rekey, re-neg failed", Phrases.getPhrase( 1210 ) );
        errorMessages.put( "SSL rekey, handshake failed", Phrases.getPhrase( 1211 ) );
        errorMessages.put( "send ssl rekey failed", Phrases.getPhrase( 1212 ) );
        errorMessages.put( "send dtls rekey failed", Phrases.getPhrase( 1213 ) );
        errorMessages.put( "send ssl compress reset failed", Phrases.getPhrase( 1214 ) );
    }

    /**
     * vpnUnload This function is executed on unloading the vpn instance and performs the following: (1) unregisters
     * the client task (2) sets the vpn state to idle and enters the idle state (3) disposes the native client object
     * (4) removes the listeners and the vpn properties
     */
    @Override
    public void releaseComponents()
    {
        if ( FeatureConfig.isVpnSupported() )

        {
            if ( Log.isLoggable( LogLevel.INFO ))
            {
                Log.logger.info( this.getClass().getName(), "?", "Vpn, onUnload()" );
            }

            // Order matters here. enterIdleState calls updateConcentrators and getCipher, which
            // query the native client and read device.settings.network.state. It must therefore
            // run before disposeNativeVpnClient and before that property is removed below.
            getQueueManager().releaseEndpoint( (SinkEndpoint)vpnClient );
            // The state is set to 0 before enterIdleState so that updateConcentrators does not
            // query the client URL, which it does only in state 4.
            vpnState.setValue( 0 );
            enterIdleState();

            // Dispose and release native Vpn client object
            NativeVpn.disposeNativeVpnClient();

            // Each removal has its own try block, so a missing property or listener does not stop
            // the removals after it. Failures are logged at warning level.
            try
            {
                SystemManager.getPropertyManager().removeListener( propertyListener );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.security.vpn.mode" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.security.vpn.concentrator1" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.security.vpn.concentrator2" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.security.vpn.concentrator3" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.security.vpn.encryptmethod" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                SystemManager.getPropertyManager().removeProperty( "device.settings.network.state" );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }

            try
            {
                systemState.removeListener( propertyListener );
            }
            catch ( PropertyException ex )
            {
                logMessage( ex.toString() );
            }
        }

    }

    /**
     * vpnGetInterface returns the vpn client interface when asked for VpnClient, otherwise null
     */
    @Override
    public SystemListener getInterface( Class clazz )
    {
        // Only VpnClient is served. The value is null until onPreload has registered the task, and
        // stays null when VPN is not supported.
        return clazz.equals( VpnClient.class ) ? vpnClient : null;
    }

    /**
     * The VpnClient calls of other modules wait for their answer, so the client runs on its own
     * queue thread (a module on the shared queue asking it, such as Services, would wait for itself).
     */
    @Override
    protected boolean usesSimpleQueue()
    {
        return false;
    }

    /**
     * vpnSaveConfiguration This function saves the configuration file after any modifications to url, userid, password
     * are done.
     */
    public int saveConfiguration()
    {
        // Native calls return -2 while the VPNU process is busy or not running. The call is
        // repeated until it gives another value or the retry window closes, after which -2 reaches
        // the caller.
        int result = NativeVpn.saveVpnClientConfiguration();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger
                  .debug(
                      this.getClass().getName(),
                      "?",
                      "saveVpnClientConfiguration failed. VPNU Process busy or not running...waiting to try again." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.saveVpnClientConfiguration();
        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnGetUserId This function gets the current userId from the vpn client
     */
    public String getUserId()
    {
        // Failures come back as the string "-2" rather than an int, and that string is returned
        // unchanged when the retries time out.
        String result = NativeVpn.getVpnClientUserId();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        // Assuming there is no VPN userid that will likely be the same.
        while ( result.equals( String.valueOf( -2 ) ) && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientUserId failed. VPNU Process busy or not running...waiting to try again." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientUserId();
        }

        // the timer expired. VPNU isn't running
        if ( result.equals( String.valueOf( -2 ) ) )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnGetPassword This function gets the current password from the vpn client
     */
    public String getPassword()
    {
        String result = NativeVpn.getVpnClientPassword();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        // Assuming there is no VPN password that will likely be the same.
        while ( result.equals( String.valueOf( -2 ) ) && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger
                  .debug(
                      this.getClass().getName(),
                      "?",
                      "getVpnClientPassword failed. VPNU Process busy or not running...waiting to try again." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientPassword();
        }

        // the timer expired. VPNU isn't running
        if ( result.equals( String.valueOf( -2 ) ) )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnGetCipher This function gets cipher and returns the cipher if connected to VPN and returns "" otherwise
     */
    public String getCipher()
    {
        if ( getMode() != 1 )

        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "VPN Client not enabled...setting cipher to none" );
            }

            return "";
        }

        String result = NativeVpn.getVpnClientCipher();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        // Assuming there is no VPN cipher that will likely be the same.
        while ( result.equals( String.valueOf( -2 ) ) && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientCiper failed. VPNC Process busy or not running...waiting for VPNC" );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientCipher();

        }

        // the timer expired. VPNC isn't running
        if ( result.equals( String.valueOf( -2 ) ) )
        {

            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "VPNC Not Running so VPN is not connected...setting cipher to none" );
            }

            // A timeout here is reported as an empty cipher, and onVpnCTimeout is not called.
            return "";
        }

        return result;
    }

    /**
     * vpnGetMode This function gets the current switch status (enabled/disabled) (switch is used to set phone in vpn
     * mode or not)
     */
    public int getMode()
    {
        // Callers compare the result with 1 (on) and 0 (off). A -2 after a timeout matches
        // neither.
        int result = NativeVpn.getVpnClientMode();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientMode();

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnGetState This function gets the current state of the vpn client
     */
    public int getState()
    {
        int result = NativeVpn.getVpnClientState();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientState failed. VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientState();
        }

        // the timer expired. VPNC isn't running
        if ( result == -2 )
        {
            // A timeout is reported as 9 instead of -2. validateFeatureEnabled treats only 5 as
            // connected.
            result = 9;
        }

        return result;
    }

    /**
     * vpnGetNotification This function gets the latest notification from VpnClient
     */
    public VpnNotification getNotification()
    {
        VpnNotification result = (VpnNotification)NativeVpn.getVpnClientNotification();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        // The status of the returned object carries the busy code. After a timeout, the last
        // object with status -2 is still returned and its fields are read by onVpnNotification.
        while ( result.getStatus() == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientNotification failed.  VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = (VpnNotification)NativeVpn.getVpnClientNotification();

        }

        // the timer expired. VPNC isn't running
        if ( result.getStatus() == -2 )
        {
            onVpnCTimeout();
        }

        return result;
    }

    /**
     * vpnGetUrl This function gets the current url set in vpnclient
     */
    public String getUrl()
    {

        String result = NativeVpn.getVpnClientUrl();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        // Assuming there is no VPN url that will likely be the same.
        while ( result.equals( String.valueOf( -2 ) ) && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "getVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.getVpnClientUrl();

        }

        // the timer expired. VPNU isn't running
        if ( result.equals( String.valueOf( -2 ) ) )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnGetStatistics This function gets the VPN client connection statistics
     */
    public VpnStatistics getStatistics()
    {
        VpnStatistics result = (VpnStatistics)NativeVpn.getVpnClientStatistics();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result.getStatus() == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger
                  .debug(
                      this.getClass().getName(),
                      "?",
                      "getVpnClientStatistics failed. VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = (VpnStatistics)NativeVpn.getVpnClientStatistics();

        }

        // the timer expired. VPNC isn't running
        if ( result.getStatus() == -2 )
        {
            onVpnCTimeout();
        }

        return result;
    }

    /**
     * vpnRegisterNotification This function registers the native client object for receiving VPN notifications with the
     * type and code specified by the variables 'notifyType', 'code' respectively
     */
    public int registerNotification( short notifyType, int code, int order )
    {
        // validateFeatureEnabled treats a result of 0 as success.
        int result = NativeVpn.registerVpnClientNotification( notifyType, code, order );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "registerVpnClientNotification failed. VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.registerVpnClientNotification( notifyType, code, order );
        }

        // the timer expired. VPNC isn't running
        if ( result == -2 )
        {
            onVpnCTimeout();
        }

        return result;
    }

    /**
     * vpnControlTunnel This function opens the VPN tunnel when called with controlCode 1 and closes it with
     * controlCode 0
     */
    public int controlTunnel( int controlCode )
    {
        // Callers pass 1 to open the tunnel and 0 to close it, and they only log the return code.
        int result = NativeVpn.controlVpnClientTunnel( controlCode );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug(
                              this.getClass().getName(),
                              "?",
                              "controlVpnClientTunnel failed. VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.controlVpnClientTunnel( controlCode );
        }

        // the timer expired. VPNC isn't running
        if ( result == -2 )
        {
            onVpnCTimeout();
        }

        return result;
    }

    /**
     * vpnSetUserId This function sets the current 'userId'
     */
    public int setUserId( String userId )
    {
        int result = NativeVpn.setVpnClientUserId( userId );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientUserId failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientUserId( userId );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnSetPassword This function sets the current 'password'
     */
    public int setPassword( String userId, String password )
    {
        int result = NativeVpn.setVpnClientPassword( userId, password );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientPassword failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientPassword( userId, password );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnSetMode This function sets the current VM/VPN switch status to the value obtained from gui
     */
    public int setMode( int mode )
    {
        int result = NativeVpn.setVpnClientMode( mode );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientMode failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientMode( mode );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnSetUrl This function sets the url and returns the error code. If error, sets the urlTooLong flag to true and
     * sets the url to blank
     */
    public int setUrl( String url )
    {
        int result = NativeVpn.setVpnClientUrl( url );
        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientUrl failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientUrl( url );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        // -1 is treated as a URL the client rejects as too long. The client URL is replaced by an
        // empty string and urlTooLong is raised for processNotification. The result of the
        // empty-URL call is returned, not -1. After a timeout, result stays -2 and this branch is
        // skipped.
        if ( result == -1 )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientUrl failed. VPN URL Too Long.  Setting to blank URL." );
            }
            urlTooLong = true;
            result = NativeVpn.setVpnClientUrl( "" );
        }

        return result;
    }

    /**
     * vpnAutoDetect This function is called with the current TFTP address and returns its ping status (0 when the
     * phone is inside the enterprise)
     */
    public int autoDetect( String server )
    {
        // A result of 0 means the server answered, which callers take as being inside the
        // enterprise network. Any other value, including -2 after a timeout, counts as outside.
        int result = NativeVpn.vpnClientAutoDetect( server );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "vpnClientAutoDetect failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.vpnClientAutoDetect( server );

        }

        // the timer expired. VPNU isn't running

        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnResetStatistics This function resets the connection statistics of the vpn client
     */
    public int resetStatistics()
    {
        int result = NativeVpn.vpnClientResetStatistics();

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "vpnClientResetStatistics failed. VPNC Process busy or not running...waiting for VPNC." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.vpnClientResetStatistics();

        }

        // the timer expired. VPNC isn't running
        if ( result == -2 )
        {
            onVpnCTimeout();
        }

        return result;
    }

    /**
     * vpnSetPhoneCertFilePath This function sets the phoneCertFilePath to the location of certificate
     */
    public int setPhoneCertFilePath( String fPath )
    {
        int result = NativeVpn.setVpnClientPhoneCertFilePath( fPath );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientPhoneCertFilePath failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientPhoneCertFilePath( fPath );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;
    }

    /**
     * vpnSetPhoneKeyFilePath This function sets the phoneKeyFilePath to the location of key file
     */
    public int setPhoneKeyFilePath( String fPath )
    {
        int result = NativeVpn.setVpnClientPhoneKeyFilePath( fPath );

        long startTime = System.currentTimeMillis();
        boolean timedOut = false;

        while ( result == -2 && !timedOut )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "setVpnClientPhoneKeyFilePath failed. VPNU Process busy or not running...waiting for VPNU." );
            }
            timedOut = waitAndCheckTimeout( startTime );
            result = NativeVpn.setVpnClientPhoneKeyFilePath( fPath );

        }

        // the timer expired. VPNU isn't running
        if ( result == -2 )
        {
            onVpnuTimeout();
        }

        return result;

    }

    /**
     * vpnNotificationMessage This function processes all the notifications received by the application based on the
     * messageId
     */
    public void onVpnNotification( int messageId )
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnNotificationMessage() -- messageId: " + messageId );
        }

        // Only messageId 0 is acted on; for it the pending notification is fetched with
        // getNotification. Other ids are logged and ignored.
        switch ( messageId )
        {
            case 0:
            {
                VpnNotification notification = getNotification();
                String notifyDesc = notification.getDescription();

                int notifyCode = notification.getCode();
                int notifyType = notification.getType();

                if ( Log.isLoggable( LogLevel.DEBUG ))
                {

                    Log.logger.debug( this.getClass().getName(), "?", "Notification -- NotifyType: " + notifyType + "  NotifyCode: " + notifyCode
                                                                  + "  Notification Description:: " + notifyDesc );
                }

                switch ( notifyType )
                {
                    case 7:
                    {
                        // Only code 3 of type 7 moves on to the next URL. Other type 7 codes are
                        // ignored.
                        if ( notifyCode == 3 )
                        {
                            if ( Log.isLoggable( LogLevel.DEBUG ))
                            {
                                Log.logger
                                  .debug(
                                      this.getClass().getName(),
                                      "?",
                                      "Notification -- NotifyType: VPN_CLIENT_NOTIFY_ERR   NotifyCode: VPN_CLIENT_CODE_CONFIG_ERR   Notification Description:: "
                                              + notification.getDescription() );
                            }

                            retryConnection( notifyCode, notifyDesc );
                        }
                    }
                        break;

                    case 3:
                    {
                        if ( Log.isLoggable( LogLevel.DEBUG ))
                        {
                            Log.logger
                              .debug(
                                  this.getClass().getName(),
                                  "?",
                                  "Notification -- NotifyType: VPN_CLIENT_NOTIFY_CONNECTED   NotifyCode: VPN_CLIENT_CODE_OK   Notification Description:: "
                                          + notification.getDescription() );
                        }

                        // State 4 is set before enterConnected so that updateConcentrators there
                        // asks the client for its URL and can mark the active concentrator.
                        vpnState.setValue( 4 );
                        enterConnected();

                    }
                        break;

                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    {
                        processNotification( notifyCode, notifyDesc );
                    }
                        break;

                    case 6:
                    {

                        // closeTunnel does nothing unless vpnState is 4, so a config change
                        // outside a connected tunnel has no effect here. The break leaves the type
                        // switch and skips the code 44 check.
                        if ( notifyCode == 43 )
                        {

                            if ( Log.isLoggable( LogLevel.DEBUG ))
                            {
                                Log.logger
                                  .debug(
                                      this.getClass().getName(),
                                      "?",
                                      "Notification -- NotifyType: VPN_CLIENT_NOTIFY_INFO   NotifyCode: VPN_CONFIG_CHANGED   Notification Description:: "
                                              + notification.getDescription() );
                                Log.logger.debug( this.getClass().getName(), "?", "Config file changed while tunnel is up, restart VPN tunnel." );
                            }

                            closeTunnel( Phrases.getPhrase( 1188 ) );
                            break;
                        }

                        if ( notifyCode == 44 )
                        {

                            VpnAuthMethodProperty authProperty = (VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                                        "device.settings.config.vpngroup.authmethod" );

                            int authMethod = authProperty.getValue();

                            if ( Log.isLoggable( LogLevel.DEBUG ))
                            {
                                Log.logger.debug( this.getClass().getName(), "?", "authMethod: " + authMethod );
                            }

                            // Code 44 closes the tunnel only for authentication methods 1 and 2.
                            // Method 0 keeps it up.
                            if ( authMethod == 1 || authMethod == 2 )
                            {
                                closeTunnel( Phrases.getPhrase( 1189 ) );
                            }
                        }

                    }
                        break;

                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks the vpn client to establish the tunnel unless the vpn state is already connected
     */
    public void establishTunnel()

    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, establishVPNTunnel()" );
        }

        // This is skipped when already connected, so a repeated enterConnecting does not reopen a
        // live tunnel.
        if ( vpnState.getValue() != 4 )
        {
            int result = controlTunnel( 1 );
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "controlVpnClientTunnel return code: " + result );
            }
        }
    }

    /**
     * vpnCloseVPNTunnel This function closes the tunnel if the vpn state is connected, handles the tunnel going down
     * and records the deregistration reason
     */
    public void closeTunnel( String cause )
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, closeVPNTunnel()" );
        }

        // Nothing happens unless vpnState is 4, including handleTunnelDown and the alarm record.
        // vpnState itself is not changed here; callers set it afterwards.
        if ( vpnState.getValue() == 4 )
        {
            int result = controlTunnel( 0 );
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "controlVpnClientTunnel return code: " + result );
            }

            handleTunnelDown( cause );

            // Record the deregistration reason.
            EnhancedAlarmInfo oAlarmInfo = (EnhancedAlarmInfo)EnhancedAlarmInfo.getProperty( "device.deregistration.alarm.info.0" );
            // Reason 108 is written each time a connected tunnel is closed through this method.
            oAlarmInfo.setLastDeregistrationReason( 108 );
        }
    }

    /**
     * vpnHandleVPNTunnelDown This function builds the tunnel down notification text for the given cause
     */
    public void handleTunnelDown( String notification )
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, handleTunnelDown()" );
        }
        // The user-initiated text (phrase 1184) is kept as it is. Any other cause gets "; " and
        // phrase 1192 appended, so "X" becomes "X; " followed by phrase 1192.
        if ( !notification.equals( Phrases.getPhrase( 1184 ) ))
        {
            notification = notification + "; " + Phrases.getPhrase( 1192 );
        }

    }

    /**
     * vpnAutoNetDetectAndSetVpnMode 1. if vpn auto detection is off, returns true if vpn client mode is on, otherwise
     * false; if it is on then: 2. auto detect if the alternate tftp server is reachable; if it is (inside the
     * enterprise), turn off vpn mode if it was on and return false; otherwise turn on vpn mode if it was off and return
     * true
     */
    public boolean autoDetectAndSetMode()
    {
        boolean onNetwork = false;
        int vpn_mode;

        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnAutoNetDetectAndSetVpnMode()" );
        }

        // The mode is read once before auto-detection. Changing vpnModeProperty below does not
        // update vpn_mode.
        vpn_mode = getMode();

        BooleanProperty autoNetDetectStatusProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                 "device.settings.config.vpngroup.autonetdetect" );

        // If auto net detect feature is OFF, the result follows the current mode
        if ( autoNetDetectStatusProp.getValue() == true )
        {
            // check auto network detection
            StringProperty tftpServerPorp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.network.tftpaddress1" );
            String alternate_TFTP_address = tftpServerPorp.getValue();

            // This call can block for about six seconds if the VPNU process does not answer.
            int pingStatus = autoDetect( alternate_TFTP_address );
            if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "alt_TFTP_address: " + alternate_TFTP_address
                                                                                            + " pingStatus: " + pingStatus );
            if ( pingStatus == 0 )
            {
                if ( vpn_mode == 1 )
                {
                    // vpn_mode == 1 (ON) and pingStatus == 0 (inside
                    // enterprise)
                    // do not try to connect
                    // turn VPN client mode off
                    showMessage( Phrases.getPhrase( 1175 ), 0, 5, 10000 );
                    vpnModeProperty.setValue( false );
                    // Returning false here makes validateFeatureEnabled go idle instead of
                    // collecting credentials.
                    onNetwork = false;
                }
                else
                {
                    // dont do anything just go on
                    onNetwork = false;
                }
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Auto Network Detection is ON, in the ENTERPRISE." );
            }
            else
            {
                // Only an exact 0 switches the mode on. A -2 from a timed-out getMode leaves the
                // mode unchanged, yet the method still returns true.
                if ( vpn_mode == 0 )
                {
                    // vpn_mode == 0 (OFF) and pingStatus != 0 (Remote)
                    // turn VPN client mode on
                    vpnModeProperty.setValue( true );
                }
                onNetwork = true;
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Auto Network Detection is ON, outside the ENTERPRISE." );
            }
        }
        else
        {
            // With auto-detect off, no ping is made and the result mirrors the client mode. A -2
            // from getMode counts as off.
            if ( vpn_mode == 1 )
            {
                onNetwork = true;
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Auto Network Detection is OFF, VPN Client Mode is Enabled." );
            }
            else
            {
                onNetwork = false;
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Auto Network Detection is OFF, VPN Client Mode is Disabled." );
            }
        }

        return onNetwork;
    }

    /**
     * vpnProcessVPNNotification This function checks the notification code and either retries the connection, asks
     * the UI for input or handles the tunnel going down
     */
    public void processNotification( int notifyCode, String notifyDescription )
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, processVPNNotification()" );
        }

        // Codes fall into three groups. The first group moves on to the next URL and the second
        // asks for user input. Any other code is reported as the tunnel going down, with text
        // mapped from the description.
        switch ( notifyCode )
        {
            case 2:
            case 4:
            case 5:
            case 10:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 32:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 45:
            case 46:
            {
                if ( Log.isLoggable( LogLevel.DEBUG ))
                {

                    Log.logger.debug( this.getClass().getName(), "?", "VPN Notification -- NotifyCode: " + notifyCode + "  Notification Description: "
                                                                  + notifyDescription );

                }

                // urlTooLong is raised by setUrl when the client rejected a URL. The status
                // message is posted once and the flag cleared before the next URL is tried.
                if ( urlTooLong )
                {
                    StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                   "device.settings.status.messages" );
                    statusProperty.addTimestampedValue( Phrases.getPhrase( 1177 ) );
                    urlTooLong = false;
                }

                retryConnection( notifyCode, notifyDescription );
            }
                break;

            case 11:
            case 13:
            case 14:
            case 28:
            case 30:
            {

                if ( Log.isLoggable( LogLevel.DEBUG ))
                {
                    Log.logger.debug( this.getClass().getName(), "?", "VPN Notification -- NotifyCode: " + notifyCode + "  Notification Description: "
                                                                  + notifyDescription );
                }

                requestInputFromUi( notifyCode, notifyDescription );
            }
                break;

            default:
            {
                // State 3 is set before updateConcentrators, so the client URL is not queried and
                // every configured address shows as pending (1).
                vpnState.setValue( 3 );
                updateConcentrators();

                StringProperty encryptMethodProp = (StringProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                  "device.settings.security.vpn.encryptmethod" );
                encryptMethodProp.setValue( getCipher() );

                // An unmatched description maps to phrase 1215.
                String output = mapErrorMessage( notifyDescription );

                handleTunnelDown( output );
            }
                break;
        }
    }

    /**
     * Performs hashmap lookup for appropriate error message.
     */
    private String mapErrorMessage( String output )
    {

        // This requires initErrorMap to have run in doLoad, because errorMessages is null before
        // that. Keys are the exact descriptions sent by the client, including case. "SSL dpd
        // timeout" maps to phrase 1200, while "ssl dpd timeout" falls back to 1215.
        if ( errorMessages.containsKey( output ) ) return (String)errorMessages.get( output );
        else
        {
            return Phrases.getPhrase( 1215 );
        }
    }

    /**
     * vpnRetryConnection This function gets the next url in the url list and enters the connecting state for VPN. if no
     * URL is found, displays error message and goes to the vpn_idle state.
     */
    public void retryConnection( int notifyCode, String notifyDescription )
    {
        if ( Log.isLoggable( LogLevel.INFO )) Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnRetryConnection()" );

        // Code 29 is treated as a logout started by the gateway. The tunnel is closed and
        // credentials are collected again, and the URL list is left as it is, so the same address
        // is used again.
        if ( notifyCode == 29 )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
                Log.logger.debug( this.getClass().getName(), "?", "Secure Gateway initiated logout - Automatic Reconnect and reuse working URL" );

            // close tunnel and prompt for credentials
            closeTunnel( Phrases.getPhrase( 1190 ) );
            vpnState.setValue( 2 );
            enterCollectCredentials();
        }
        else
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "Automatic Reconnect with next VPN URL." );
            }

            // Index 0 holds the first address and is kept, and each retry consumes the entry after
            // it. With three addresses the list goes [a1, a2, a3] -> [a1, a3] -> [a1]. The next
            // retry finds size 1, shows dialog 5, posts phrase 1169 and goes idle. An empty list
            // takes the same path.
            if ( vpnUrls.size() <= 1 )
            {
                if ( Log.isLoggable( LogLevel.DEBUG ))
                {
                    Log.logger
                      .debug(
                          this.getClass().getName(),
                          "?",
                          "All the VPN URL already been attempted, Need Administrator to look into this issue." );
                }
                showDialog( 5 );

                StatusProperty statusProperty2 = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                "device.settings.status.messages" );
                statusProperty2.addTimestampedValue( Phrases.getPhrase( 1169 ) );

                vpnState.setValue( 0 );
                enterIdleState();
            }
            else
            {
                // always take the entry at index 1; index 0 is the first URL
                String new_vpnUrl = (String)vpnUrls.remove( 1 );
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "New VPN URL: " + new_vpnUrl );

                // The next address becomes the client URL and is saved before connecting, so
                // establishTunnel uses it.
                setUrl( new_vpnUrl );
                saveConfiguration();

                // enterConnecting does not set the state itself, so state 3 is set here first.
                vpnState.setValue( 3 );
                enterConnecting();
            }
        }
    }

    /**
     * vpnRequestInputFromUI This function handles a notification that asks for user input. Depending on the
     * notification code, the authentication method and the vpn client mode it collects the credentials again or enters
     * the idle state
     */
    public void requestInputFromUi( int notifyCode, String notifyDescription )
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnRequestInputFromUI()" );
        }

        if ( Log.isLoggable( LogLevel.DEBUG ))
            Log.logger.debug( this.getClass().getName(), "?", "Notification -- NotifyCode: " + notifyCode + "  Notification Description:: "
                                                          + notifyDescription );

        VpnAuthMethodProperty authProperty = (VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                   "device.settings.config.vpngroup.authmethod" );

        int authMethod = authProperty.getValue();

        // Codes 28 and 30 follow a user-initiated disconnect or logout. After optional
        // auto-detection, the client mode alone decides between collecting credentials again and
        // going idle, whatever the authentication method.
        if ( ( notifyCode == 30 ) || ( notifyCode == 28 ) )
        {
            // Autodetect in off network if enabled.
            BooleanProperty autoNetDetStatusProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                       "device.settings.config.vpngroup.autonetdetect" );

            if ( autoNetDetStatusProperty.getValue() == true )
            {
                autoDetectAndSetMode();
            }

            // The mode is read from the native client after autoDetectAndSetMode may have changed
            // vpnModeProperty.
            if ( getMode() == 1 )
            {
                if ( Log.isLoggable( LogLevel.DEBUG ))
                {
                    Log.logger.debug( this.getClass().getName(), "?", "Previous User-initiated disconnect or logout. Re-Establish VPN tunnel." );
                }

                vpnState.setValue( 2 );
                enterCollectCredentials();
            }
            else
            {
                if ( Log.isLoggable( LogLevel.DEBUG ))
                {
                    Log.logger.debug( this.getClass().getName(), "?", "Setting VPN_STATE to VPN_IDLE state." );
                }
                vpnState.setValue( 0 );
                enterIdleState();
            }
            return;
        }

        // Method 2 never prompts in collectUserCredential, so the failure is reported through
        // dialog 5 and status phrase 1168, and the state goes idle.
        if ( authMethod == 2 )
        {

            showDialog( 5 );

            StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                            "device.settings.status.messages" );
            statusProperty.addTimestampedValue( Phrases.getPhrase( 1168 ) );
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "Setting VPN_STATE to VPN_IDLE state." );
            }
            vpnState.setValue( 0 );
            enterIdleState();
        }
        else
        {
            // do normal collect credential
            retryWithCredentials = true;
            // retryWithCredentials, set just above, makes collectUserCredential show the failure
            // variants. The cache is cleared first, so with the client mode on, the missing user
            // id or password always leads to a dialog.
            clearCredentialCache();
            vpnState.setValue( 2 );
            enterCollectCredentials();
        }
    }

    /**
     * vpnBuildVPNURL This function gets the details of vpnUrl (3 vpn concentrators are as follows: address1,2,3) from
     * the phone database
     */
    public void buildUrlList()
    {
        if ( Log.isLoggable( LogLevel.INFO )) Log.logger.info( this.getClass().getName(), "?", "Vpn, buildVPNURL()" );

        String address = "";
        // The list is rebuilt from scratch, which restores any addresses consumed by earlier
        // retries.
        vpnUrls.clear();

        // get url for concentrator 1
        StringProperty stringProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address1" );
        address = stringProp.getValue();
        // Empty addresses are skipped, so list positions need not match concentrator numbers. With
        // address1 "a", address2 empty and address3 "c", the list is [a, c].
        if ( address.length() > 0 )
        {
            vpnUrls.add( address );
            // Only address1 is pushed to the client as its current URL. If address1 is empty, the
            // client keeps its previous URL while index 0 of the list is address2.
            setUrl( address );
            saveConfiguration();
        }

        // get url for concentrator 2
        address = "";
        stringProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address2" );
        address = stringProp.getValue();

        if ( address.length() > 0 )
        {
            vpnUrls.add( address );
        }

        // get url for concentrator 3
        address = "";
        stringProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address3" );
        address = stringProp.getValue();

        if ( address.length() > 0 )
        {
            vpnUrls.add( address );
        }

        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Size of url list: " + vpnUrls.size() );

    }

    /**
     * vpnUIRequestResponse 1. If request code is 1 then set the vpn state to CONNECTING and enter the connecting state
     * 2. if request code is 2 then clear the user credentials 3. if request code is 0 or -1 then close the dialog,
     * close the tunnel if connecting or connected, set vpnmode to off, set vpnstate to idle and enter idle state; if
     * the alternate tftp server is reachable and the phone is not registered, refresh the network
     */
    public void uiRequestResponse( int requestCode )

    {
        if ( Log.isLoggable( LogLevel.INFO )) Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnUIRequestResponse()" );

        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Getting request/response from UI -- code: " + requestCode );

        // Codes other than 1, 2, 0 and -1 are ignored.
        if ( requestCode == 1 )
        {
            vpnState.setValue( 3 );
            enterConnecting();
        }
        else if ( requestCode == 2 )
        {
            // Code 2 only clears the cache. The state and the dialog are left as they are.
            clearCredentialCache();
        }
        else if ( ( requestCode == 0 ) || ( requestCode == -1 ) )
        {

            showDialog( 6 );

            int current_vpnState = vpnState.getValue();
            // closeTunnel acts only in state 4, so in state 3 this call has no effect.
            if ( ( current_vpnState == 3 ) || ( current_vpnState == 4 ) )
            {
                closeTunnel( Phrases.getPhrase( 1184 ) );
            }

            // The VPN mode is switched off whatever the outcome of the close, and then the state
            // goes idle.
            vpnModeProperty.setValue( false );
            vpnState.setValue( 0 );
            enterIdleState();

            boolean onNetwork = false;

            StringProperty tftpServerPorp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.network.tftpaddress1" );
            String alternate_TFTP_address = tftpServerPorp.getValue();

            // The ping runs whatever the auto-detect setting. The network is refreshed only when
            // the server answered (0) and device.settings.fullyregistered is false.
            int pingStatus = autoDetect( alternate_TFTP_address );
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", "alt_TFTP_address: " + alternate_TFTP_address + " pingStatus: " + pingStatus );
            }

            BooleanProperty boolProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.fullyregistered" );

            if ( ( pingStatus == 0 ) && ( boolProp.getValue() == false ) )
            {
                // we are on network but not registered: refresh the network
                NetworkRefresher refreshNet = (NetworkRefresher)SystemManager.getModuleForClass( NetworkRefresher.class ).getInterface( NetworkRefresher.class );
                refreshNet.softResetRequest2();
            }
        }
    }

    /**
     * vpnClearUsernamePasswordCache This function clears the internal username and password caches
     */
    public void clearCredentialCache()
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnClearUsernamePasswordCache()" );
        }
        // Empty strings clear both values in the native client, and saveConfiguration persists
        // them. Each of the three calls can block for about six seconds if VPNU does not answer.
        setUserId( "" );
        setPassword( "", "" );
        saveConfiguration();
    }

    /**
     * vpnEnterIdleState This function updates the concentrator status and the cipher property. The current state of
     * vpn is also printed in syslog for debugging
     */
    public void enterIdleState()
    {
        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Vpn.java in VPN_IDLE state." );

        // vpnState is not changed here. Every caller sets it to 0 first, which also keeps
        // updateConcentrators from querying the client URL.
        updateConcentrators();
        StringProperty encryptMethodProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.encryptmethod" );
        encryptMethodProp.setValue( getCipher() );
    }

    /**
     * vpnValidateFeatureEnabled 1-- if the system is running, the IP stacks are ready and the application successfully
     * loaded: if the vpn client is already connected, enter the connected state and refresh the network; else if VPN
     * should be used, register for VPN notification, build the VPN URL list and enter
     * vpn_collecting_auth_credentials. 2--otherwise enter idle state.
     */
    public void validateFeatureEnabled()
    {
        if ( Log.isLoggable( LogLevel.DEBUG ))

            Log.logger.debug( this.getClass().getName(), "?", "Vpn.java in VPN_VALIDATE_FEATURE_ENABLED state." );

        // This is re-read on each call because the stacks may have become ready since doLoad.
        ipStacksReady = ipStacksState.isAnyStackValid();

        // All three conditions are needed to leave idle: system state 3, ready IP stacks and a
        // completed doLoad.
        if ( ( systemState.getValue() == 3 ) && ( ipStacksReady ) && ( loaded == true ) )
        {
            // A client state of 5 is treated as an existing tunnel. The phone goes straight to
            // connected and refreshes the network without collecting credentials.
            if ( getState() == 5 )
            {
                vpnState.setValue( 4 );
                enterConnected();
                NetworkRefresher refreshNet = (NetworkRefresher)SystemManager.getModuleForClass( NetworkRefresher.class ).getInterface( NetworkRefresher.class );
                refreshNet.softResetRequest2();
            }
            else if ( autoDetectAndSetMode() )
            {
                // build a list of the VPN URL.
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Register for VPN notification and build URL list." );

                // Registration must return 0 before the URL list is built. buildUrlList then sets
                // the client URL to address1 before credentials are collected.
                if ( registerNotification( (short)0, 28, 13 ) == 0 )
                {
                    buildUrlList();
                    vpnState.setValue( 2 );
                    enterCollectCredentials();
                }
                else
                {
                    Log.logger.error( this.getClass().getName(), "?", "Can't register for VPN notification." );
                    StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                    "device.settings.status.messages" );
                    statusProperty.addTimestampedValue( Phrases.getPhrase( 1167 ) );
                    vpnState.setValue( 0 );
                    enterIdleState();

                }
            }
            else
            {
                if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Don't authenticate at this time. Set VPN_STATE to VPN_IDLE." );

                vpnState.setValue( 0 );
                enterIdleState();
            }
        }
        else
        {
            vpnState.setValue( 0 );
            enterIdleState();
        }
    }

    /**
     * vpnCollectingAuthCredential This function updates the concentrators and the cipher and, if the vpn client mode
     * is enabled and no credentials have to be collected, enters the connecting state.
     */
    public void enterCollectCredentials()
    {
        int dialogType = 0;

        if ( Log.isLoggable( LogLevel.DEBUG ))
            Log.logger.debug( this.getClass().getName(), "?", "Vpn.java in VPN_COLLECTING_AUTH_CREDENTIALS state." );

        updateConcentrators();
        StringProperty encryptMethodProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.encryptmethod" );
        encryptMethodProp.setValue( getCipher() );

        // When the mode is not 1, collectUserCredential is not called and the state stays 2 with
        // no dialog. When it returns true a dialog is open, and a later uiRequestResponse with
        // code 1 moves on to connecting.
        if ( ( getMode() == 1 ) && !collectUserCredential() )
        {
            // no credentials need to be collected: connect now.
            vpnState.setValue( 3 );
            enterConnecting();

        }
    }

    /**
     * vpnEnterConnecting This function shows the connecting dialog and establishes the vpn tunnel by calling
     * establishTunnel.
     */
    public void enterConnecting()
    {
        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Vpn.java in VPN_CONNECTING state." );

        // Dialog 4 is shown before the tunnel is requested, because establishTunnel can block for
        // several seconds while VPNC is busy.
        showDialog( 4 );
        establishTunnel();
    }

    /**
     * vpnEnterConnected This function closes the vpn dialog and updates the concentrators and cipher.
     */
    public void enterConnected()
    {
        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Vpn.java in VPN_CONNECTED state." );

        // Dialog 6 closes the application. The concentrators are refreshed afterwards with
        // vpnState already 4, so the connected address is marked 2.
        showDialog( 6 );
        updateConcentrators();
        StringProperty encryptMethodProp = (StringProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.encryptmethod" );
        encryptMethodProp.setValue( getCipher() );
    }

    /**
     * vpnCollectUserCredential sets the phone certificate and key paths and, depending on the authentication method,
     * the cached user id and password and the password persistent flag, displays the dialog to collect the missing
     * credentials. Returns true if a dialog was displayed.
     */
    public boolean collectUserCredential()
    {
        String currentUserId = "";
        String currentPassword = "";
        boolean bAuthenticate = false;
        int dialogType = 0;
        int authMethod = 0;

        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, vpnCollectUserCredential()" );
        }

        // get the authentication method
        VpnAuthMethodProperty vpnAuthMethodPorp = (VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                                         "device.settings.config.vpngroup.authmethod" );
        authMethod = vpnAuthMethodPorp.getValue();

        // get PswdPersistent flag from the phone's database
        BooleanProperty boolProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                    "device.settings.config.vpngroup.pswdpersistent" );
        boolean pswdPersistentFlag = boolProp.getValue();

        // get current user name
        currentUserId = getUserId();

        // get current password
        currentPassword = getPassword();

        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "authMethod: " + authMethod );

        // Method 0 needs a user id and a password. Method 1 needs only a password and clears the
        // user id. Method 2 only sets the certificate paths and clears both. Any other value
        // prompts for nothing and returns false, so enterCollectCredentials connects at once. A
        // timed-out getUserId or getPassword yields "-2", which counts as a non-empty value in the
        // length checks below.
        if ( authMethod == 0 )
        {
            setPhoneCertKeyFilePath();
            // With an empty user id and a stored persistent password, no dialog is shown and false
            // is returned.
            if ( currentUserId.length() == 0 )
            {
                // When pswdPersistent is false, the password is asked for on every pass, even if
                // one is cached.
                if ( ( currentPassword.length() == 0 ) || ( pswdPersistentFlag == false ) )
                {
                    // no userid and no password:
                    // get userid and password

                    if ( retryWithCredentials )
                    {
                        // there was an authentication failure
                        showDialog( 1 );
                    }
                    else
                    {
                        showDialog( 0 ); // no userId
                    }
                    bAuthenticate = true;
                }
            }
            else
            {
                // has userid but no password
                // or no pswdPersistentFlag:
                // get password
                if ( ( currentPassword.length() == 0 ) || ( pswdPersistentFlag == false ) )
                {

                    if ( retryWithCredentials )
                    {
                        // there was an authentication failure
                        showDialog( 3 );
                    }
                    else
                    {
                        showDialog( 2 ); // no password
                    }
                    bAuthenticate = true;
                }
            }

        }
        else if ( authMethod == 1 )
        {
            setPhoneCertKeyFilePath();
            // clean-up user id, it isn't used in this mode
            setUserId( "" );
            saveConfiguration();

            if ( ( currentPassword.length() == 0 ) || ( pswdPersistentFlag == false ) )
            {
                if ( retryWithCredentials )
                {
                    // there was an authentication failure
                    showDialog( 3 );
                }
                else
                {
                    showDialog( 2 );
                }
                bAuthenticate = true;
            }

        }
        else if ( authMethod == 2 )
        {
            // clear the cached user id and password
            setPhoneCertKeyFilePath();
            clearCredentialCache();

            bAuthenticate = false;
        }

        // This is reset on every return, so the failure variants (dialogs 1 and 3) appear only on
        // the first pass after requestInputFromUi set the flag.
        retryWithCredentials = false;
        return bAuthenticate;
    }

    /**
     * vpnSetPhoneCertKeyFilePath sets the phone certificate and key file paths to the locally significant certificate
     * if it is installed, otherwise to the other installed certificate, and saves the configuration
     */
    private void setPhoneCertKeyFilePath()
    {
        if ( Log.isLoggable( LogLevel.INFO ))
        {
            Log.logger.info( this.getClass().getName(), "?", "Vpn, setPhoneCertKeyFilePath()" );
        }

        // get certificate service
        certService = (CertificateService)SystemManager.getModuleForClass( CertificateService.class ).getInterface( CertificateService.class );

        // getCertInfo(1) is checked first and wins when both return 0. When neither returns 0, the
        // client paths and the configuration are left unchanged.
        if ( certService.getCertInfo( 1 ) == 0 )
        {
            this.setPhoneCertFilePath( "/flash0/sec/lsc0/phone.crt" );
            this.setPhoneKeyFilePath( "/flash0/sec/lsc0/phoneKey.pvt" );
            this.saveConfiguration();
        }

        else if ( certService.getCertInfo( 0 ) == 0 )
        {
            this.setPhoneCertFilePath( "/flash1/ciptCert/certs/phone.crt" );
            this.setPhoneKeyFilePath( "/flash1/ciptCert/keys/phoneKey.pvtPKCS1" );
            this.saveConfiguration();
        }

    }

    /**
     * vpnUpdateConcentrators This function sets text for the three concentrators, and sets each status to connected
     * (2) if it is the url of the connected tunnel, pending (1) if it is set, else invalid (0)
     */
    final void updateConcentrators()
    {

        String concentrator1Text = "";
        String concentrator2Text = "";
        String concentrator3Text = "";
        String phoneVpnUrl = "";

        // The client URL is fetched only in state 4. Otherwise phoneVpnUrl stays empty and no
        // concentrator can reach status 2.
        if ( ( (VpnStateProperty)SystemManager.getPropertyManager().getProperty( "device.settings.network.state" ) ).getValue() == 4 )
        {
            phoneVpnUrl = getUrl(); // get the VPN url from VPN client
        }

        concentrator1Text = SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address1" ).toString();
        concentrator2Text = SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address2" ).toString();
        concentrator3Text = SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address3" ).toString();

        VpnConcentratorProperty vpnStatus1, vpnStatus2, vpnStatus3;
        // The existence of concentrator1 stands for all three, since they are added here together
        // and removed together in doUnload. New ones start with status 0 and carry their number 1
        // to 3.
        if ( !SystemManager.getPropertyManager().propertyExists( "device.settings.security.vpn.concentrator1" ) )
        {
            // set status for concentrator 1

            vpnStatus1 = new VpnConcentratorProperty( concentrator1Text, 0, 1 );
            SystemManager.getPropertyManager().addProperty( vpnStatus1, "device.settings.security.vpn.concentrator1", false );
            // set status for concentrator 2

            vpnStatus2 = new VpnConcentratorProperty( concentrator2Text, 0, 2 );
            SystemManager.getPropertyManager().addProperty( vpnStatus2, "device.settings.security.vpn.concentrator2", false );
            // set status for concentrator 3

            vpnStatus3 = new VpnConcentratorProperty( concentrator3Text, 0, 3 );
            SystemManager.getPropertyManager().addProperty( vpnStatus3, "device.settings.security.vpn.concentrator3", false );

        }
        else
        {
            vpnStatus1 = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.concentrator1" );
            vpnStatus2 = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.concentrator2" );
            vpnStatus3 = (VpnConcentratorProperty)SystemManager.getPropertyManager().getProperty( "device.settings.security.vpn.concentrator3" );
        }

        // Addresses come from toString() of the vpngroup properties and are rewritten on every
        // call, so an edited address shows up on the next update. For example, in state 4 with
        // client URL "b" and addresses "a", "b", "", the statuses become 1, 2 and 0.
        vpnStatus1.setAddress( concentrator1Text );
        vpnStatus2.setAddress( concentrator2Text );
        vpnStatus3.setAddress( concentrator3Text );

        // Update status of each concentrator.
        // concentrator1Text
        if ( !concentrator1Text.equals( "" ) )
        {
            if ( concentrator1Text.equals( phoneVpnUrl ) )
            {
                vpnStatus1.setType( 2 );
            }
            else
            {
                vpnStatus1.setType( 1 );
            }
        }
        else
        {
            vpnStatus1.setType( 0 );
        }

        // concentrator2Text
        if ( !concentrator2Text.equals( "" ) )
        {
            if ( concentrator2Text.equals( phoneVpnUrl ) )
            {
                vpnStatus2.setType( 2 );
            }
            else
            {
                vpnStatus2.setType( 1 );
            }
        }
        else
        {
            vpnStatus2.setType( 0 );
        }

        // concentrator3Text
        if ( !concentrator3Text.equals( "" ) )
        {
            if ( concentrator3Text.equals( phoneVpnUrl ) )
            {
                vpnStatus3.setType( 2 );
            }
            else
            {
                vpnStatus3.setType( 1 );
            }
        }
        else
        {
            vpnStatus3.setType( 0 );
        }

    }

    private void showMessage( String message, int module, int status, int duration )
    {
        // appService is looked up at construction; this covers a null from that lookup.
        if ( appService == null )
        {
            appService = (MessageService)SystemManager.getModuleForClass( MessageService.class ).getInterface( MessageService.class );
        }

        // Only one message from this application is kept pending; the previous one is removed
        // before the new one is shown.
        this.clearMessage();
        pendingMessage = new Notification( message, module, status );

        // A duration of 0 or less shows the message without a time limit.
        if ( duration <= 0 )
        {
            appService.showMessage( pendingMessage );
        }
        else
        {
            appService.showMessage( pendingMessage, duration );
        }

    }

    private void clearMessage()
    {
        // This does nothing when no message is pending.
        if ( pendingMessage != null )
        {
            appService.removeMessage( pendingMessage );
            pendingMessage = null;
        }
    }

    private void onVpnuTimeout()
    {
        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Attempts timed out...VPNU process not running." );

        StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                        "device.settings.status.messages" );

        statusProperty.addTimestampedValue( Phrases.getPhrase( 1176 ) );
        showMessage( Phrases.getPhrase( 1176 ), 0, 5, 10000 );

        vpnState.setValue( 0 );
        enterIdleState();
    }

    private void onVpnCTimeout()
    {
        if ( Log.isLoggable( LogLevel.DEBUG )) Log.logger.debug( this.getClass().getName(), "?", "Attempts timed out...VPNC process not running." );
        StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty(
                                                                                                        "device.settings.status.messages" );

        statusProperty.addTimestampedValue( Phrases.getPhrase( 1167 ) );
        showMessage( Phrases.getPhrase( 1167 ), 0, 5, 10000 );

        vpnState.setValue( 0 );
        enterIdleState();
    }

    /**
     * Sleeps one second and returns true once more than five seconds have passed since startTime
     */
    private boolean waitAndCheckTimeout( long startTime )
    {

        // Each call sleeps about one second and reports a timeout once more than 5000 ms have
        // passed since startTime. In the retry loops the native call is repeated after every sleep
        // and once more after the timeout is reported. A VPNU or VPNC process that stays busy
        // therefore blocks the calling thread for roughly five to six seconds per method, with six
        // or seven native calls.
        try
        {
            Thread.sleep( 1000L );
        }
        catch ( Exception e )
        {
            if ( Log.isLoggable( LogLevel.DEBUG ))
            {
                Log.logger.debug( this.getClass().getName(), "?", e.toString() );
            }
        }

        long currentTime = System.currentTimeMillis();

        // The test is strictly greater, so an elapsed time of exactly 5000 ms still allows another
        // attempt.
        if ( ( currentTime - startTime ) > 5000L )
        {
            return true;
        }

        return false;

    }

    @Override
    protected boolean isPersistent()
    {
        return false;
    }

    /**
     * displays the relevant dialog depending on the dialog type; type 6 closes the application
     */
    public void showDialog( int dialogType )
    {
        // Types 0 and 1 ask for the user id and password, with 1 used after an authentication
        // failure. Types 2 and 3 ask for the password, with 3 used after a failure. Type 4 is the
        // connecting dialog and type 5 is shown when the connection cannot go on. Each of these
        // raises the application.
        switch ( dialogType )
        {
            case 0:
                VpnDialog vpnDialog = new VpnDialog( this, 0, this );
                AppRequest request1 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog, VpnPage.class,
                                                      Phrases.getPhrase( 1127 ), AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request1 );
                this.raise();
                break;
            case 1:
                VpnDialog vpnDialog1 = new VpnDialog( this, 1, this );
                AppRequest request2 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog1, VpnPage.class,
                                                      Phrases.getPhrase( 1127 ), AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request2 );
                this.raise();
                break;
            case 2:
                VpnDialog vpnDialog2 = new VpnDialog( this, 2, this );
                AppRequest request3 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog2, VpnPage.class,
                                                      Phrases.getPhrase( 839 ), AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request3 );
                this.raise();
                break;
            case 3:
                VpnDialog vpnDialog3 = new VpnDialog( this, 3, this );
                AppRequest request4 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog3, VpnPage.class,
                                                      Phrases.getPhrase( 839 ), AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request4 );
                this.raise();
                break;
            case 4:
                VpnDialog vpnDialog4 = new VpnDialog( this, 4, this );
                AppRequest request5 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog4, VpnPage.class,
                                                      "", AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request5 );
                this.raise();
                break;
            case 5:
                VpnDialog vpnDialog5 = new VpnDialog( this, 5, this );
                AppRequest request6 = new AppRequest( 0, Phrases.getPhrase( 1126 ), vpnDialog5, VpnPage.class,
                                                      Phrases.getPhrase( 1130 ), AppRegistry.factory, 0, 0 );
                this.presenceComponent.open( request6 );
                this.raise();
                break;
            case 6:
                this.requestToClose( CloseReason.DONE );
                // Showing an empty message and clearing it at once leaves no message from this
                // application pending.
                this.showMessage( "", 0, 5, 1 );
                this.clearMessage();

                break;
            default:
                break;
        }

    }

    @Override
    protected void handleCommand( AppEvent event )
    {
    }

    @Override
    protected String getPushKey()
    {
        return "Init:Vpn";
    }

    @Override
    protected AppDescriptor getMainScreen()
    {
        return appDescriptor;
    }

    @Override
    protected String getAppName()
    {
        return "vpn";
    }

    @Override
    protected void setHelpIndexes()
    {
        this.getKeypadFeature( KeyEvent.KEY_0 ).setHelpIndex( 10000 );
        this.getKeypadFeature( KeyEvent.KEY_1 ).setHelpIndex( 10001 );
        this.getKeypadFeature( KeyEvent.KEY_2 ).setHelpIndex( 10002 );
        this.getKeypadFeature( KeyEvent.KEY_3 ).setHelpIndex( 10003 );
        this.getKeypadFeature( KeyEvent.KEY_4 ).setHelpIndex( 10004 );
        this.getKeypadFeature( KeyEvent.KEY_5 ).setHelpIndex( 10005 );
        this.getKeypadFeature( KeyEvent.KEY_6 ).setHelpIndex( 10006 );
        this.getKeypadFeature( KeyEvent.KEY_7 ).setHelpIndex( 10007 );
        this.getKeypadFeature( KeyEvent.KEY_8 ).setHelpIndex( 10008 );
        this.getKeypadFeature( KeyEvent.KEY_9 ).setHelpIndex( 10009 );
        this.getKeypadFeature( KeyEvent.KEY_STAR ).setHelpIndex( 10010 );
        this.getKeypadFeature( KeyEvent.KEY_POUND ).setHelpIndex( 10011 );
        this.getNavigationFeature( NavigationFeatures.LEFT ).setHelpIndex( 10013 );
        this.getNavigationFeature( NavigationFeatures.RIGHT ).setHelpIndex( 10014 );
        this.getNavigationFeature( NavigationFeatures.UP ).setHelpIndex( 10034 );
        this.getNavigationFeature( NavigationFeatures.DOWN ).setHelpIndex( 10035 );
    }

    @Override
    public int getApplicationType()
    {
        return AppRegistry.factory.getId();
    }

    @Override
    protected Object getCustomView()
    {
        return AppRegistry.factory.getSoftKeySkin();
    }

    // ==================================================================================================================
    // VpnClient: the tunnel interface other modules use through the VPN task
    // ------------------------------------------------------------------------------------------------------------------

    /**
     * Turns the VPN on (1) or off (0) as the VPN mode setting does; its listener does the rest
     */
    public void setTunnelMode( int on )
    {
        vpnModeProperty.setValue( on == 1 );
    }

    /**
     * @return 1 while the tunnel is up, else 0
     */
    public int getTunnelState()
    {
        return vpnState.getValue() == 4 ? 1 : 0;
    }

    public String getPrimaryAddress()
    {
        return SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address1" ).toString();
    }

    public String getSecondaryAddress()
    {
        return SystemManager.getPropertyManager().getProperty( "device.settings.config.vpngroup.address2" ).toString();
    }

    /**
     * @return the encryption method of the tunnel, "" while the VPN is off
     */
    public String getGroupLabel()
    {
        return getCipher();
    }

    /**
     * @return 1 while the VPN client is on, so the phone's traffic goes encrypted through the tunnel
     */
    public int getEncryption()
    {
        return getMode() == 1 ? 1 : 0;
    }

    /**
     * @return the tunnel's state, the concentrator's address and port and the last error
     */
    public VpnNotification getTunnelStatus()
    {
        return (VpnNotification)NativeVpn.getVpnTunnelStatus();
    }

    /**
     * @return the url of the concentrator the client uses
     */
    public String getGroupName()
    {
        return getUrl();
    }

    public VpnStatistics getTunnelDetails()
    {
        return getStatistics();
    }

    public int createTunnel( short aif, int ipAddress, int bypass )
    {
        return NativeVpn.createVpnTunnel( aif, ipAddress, bypass );
    }

    public int lookupEntry( int index )
    {
        return NativeVpn.lookupVpnRoute( index );
    }

    public int addRoute( String dest )
    {
        return NativeVpn.addVpnRoute( dest, "" );
    }

    public int addRouteWithGateway( String gwDest, String nextHopGW )
    {
        return NativeVpn.addVpnRoute( gwDest, nextHopGW );
    }

    public int removeEntry( int index )
    {
        return NativeVpn.removeVpnRouteEntry( index );
    }

    public int removeRoute( String dest )
    {
        return NativeVpn.removeVpnRoute( dest );
    }

    public int hasRoute( String dest )
    {
        return NativeVpn.hasVpnRoute( dest );
    }

    public void flushRoutes()
    {
        NativeVpn.flushVpnRoutes();
    }

    /**
     * Requests a state of the VPN from outside its screens: 2 collects the credentials and
     * connects, 0 cancels (as the login dialog's cancel does); other values are ignored
     */
    public void setTimeout( int seconds )
    {
        if ( seconds == 2 && loaded && vpnState.getValue() != 4 )
        {
            vpnState.setValue( 2 );
            enterCollectCredentials();
        }
        else if ( seconds == 0 )
        {
            uiRequestResponse( 0 );
        }
    }

    /**
     * @return the number of concentrator addresses still to try
     */
    public int getRetryCount()
    {
        return vpnUrls.size();
    }

    /**
     * @return 0 if the host name resolves, -1 if not
     */
    public int validateAddress( String hostname )
    {
        return DnsResolver.resolve( hostname, false ).equals( "0.0.0.0" ) ? -1 : 0;
    }

    /**
     * @return 0 if a phone certificate (LSC or MIC) is installed for certificate authentication, -1 if not
     */
    public int checkKey( String group )
    {
        certService = (CertificateService)SystemManager.getModuleForClass( CertificateService.class ).getInterface( CertificateService.class );
        return certService.getCertInfo( 1 ) == 0 || certService.getCertInfo( 0 ) == 0 ? 0 : -1;
    }

    /**
     * Closes the tunnel, if it is up
     */
    public void disconnect()
    {
        closeTunnel( Phrases.getPhrase( 1184 ) );
    }

    public int getLastError()
    {
        return NativeVpn.getVpnClientLastError();
    }
}


/*
 * Connects the phone's native SIP call control to the Java module framework. onPreload and onLoad
 * register properties, property listeners, call-agent listeners, reset subscriptions, timers and
 * the alarm listener, and onUnload takes them down again. Once the callmanager-changed flag is set
 * and both locales are applied, the call-agent list is rebuilt from configured entries, falling
 * back to the TFTP address and then adding SRST, and each entry is copied into native cache slots.
 * Feature, speed-dial, intercom, messages and park presses pass chaperone and media checks, then
 * go to NativeCC against a call picked from the observed call list.
 */
package cip.sipcc;

import cip.app.Application;
import cip.app.MessageService;
import cip.app.KeyEvent;
import cip.app.Notification;
import cip.app.AppEvent;
import cip.callagent.CallAgentListProperty;
import cip.callagent.ForwardProperty;
import cip.callagent.CallAgentService;
import cip.callagent.CallHandle;
import cip.callagent.CallAgentEventListener;
import cip.callagent.CallControlStatusSink;
import cip.callagent.EccApi;
import cip.callagent.CallFeature;
import cip.callagent.LineButton;
import cip.callagent.CallAgentStatusListener;
import cip.callagent.RingArbiter;
import cip.cfg.LineCountConfig;
import cip.cfg.TimeDateProperty;
import cip.io.DnsResolver;
import cip.io.TempFileNamer;
import cip.localization.Phrases;
import cip.localization.NetworkLocaleProperty;
import cip.localization.UserLocaleProperty;
import cip.logger.Alarm;
import cip.logger.AlarmListener;
import cip.logger.AlarmManager;
import cip.logger.LogLevel;
import cip.logger.NativeAlarm;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.MediaCapabilitiesProperty;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.SecurityModeProperty;
import cip.sec.CertificateService;
import cip.sec.SrstCertificateProperty;
import cip.setg.IpStacksStateProperty;
import cip.system.Timer2;
import cip.system.SinkEndpoint;
import cip.system.DhcpOption;
import cip.system.QueueTask;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.NetworkRefresher;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.ManagerListener;
import cip.system.TimerListener;
import cip.system.QueueHandle;
import cip.tftp.TftpMessageSink;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.trace.TraceAlarm;

import java.util.Random;

/**
 * SIP Call Control class
 */
public final class SipCcAdapter extends SystemModule implements CallAgentEventListener, CallAgentStatusListener, AlarmListener, 
                                             IPropertyListener, TimerListener {

    /**
     * Set by the constructor and returned by getInstance, so it holds the most recently
     * constructed adapter and is null before any construction.
     */
    static SipCcAdapter instance;
    PropertyManagerServices propertyManager;
    private SinkEndpoint  propertyListener;
    private UserLocaleProperty userLocale;
    private NetworkLocaleProperty networkLocale;
    private BooleanProperty cmChanged;
    /**
     * Starts false and is published as device.settings.fullyregistered in onPreload, before onLoad
     * runs, so the key exists by the time other modules load.
     */
    final BooleanProperty fullyRegistered = new BooleanProperty(false);
    /**
     * Static defaults for the media port range, shared by every instance. Changes to the start and
     * stop port properties are handed to mgmtHandler in propertyChanged.
     */
    static int mediaStartPort = 16384;
    static int mediaEndPort = 32766;
    static int lastUsedPort = 0;
    static Random rn = new Random();
    EccApi mgmtSink; 
    CallControlStatusSink callControlStatusSink; 
    /**
     * Registered with the call control status sink in onLoad. It is a separate object from this
     * adapter, which listens on the management sink and the call-agent service.
     */
    private final CallAgentListener sipCcListeners = new CallAgentListener(this);
    /**
     * Published as device.settings.ccmlist in onLoad. setCallAgentListProp clears and refills it,
     * and its size decides whether the TFTP fallback, the SRST entry and a DHCP request happen.
     */
    CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
    TimeDateProperty timeDateProperty;
    FeatureKeyHandler skHandler = new FeatureKeyHandler();
    MgmtStateMachine mgmtHandler = new MgmtStateMachine(this);
    ObservedCallList callList = new ObservedCallList();
    /**
     * headsetOn, hookState and speakerOn start as "no media path": headset off, on hook, speaker
     * off. They change only through the status callbacks below and are read by getMediaAvail and
     * checkAllowedEvents.
     */
    boolean headsetOn = false;
    int hookState = HookSwitchFeature.ON_HOOK.getCode();
    boolean speakerOn = false;
    private MediaCapabilitiesProperty capabilityProperty;
    private MediaCapabilities.CapabilityElement[] caps;
    
    /**
     * Only read in setCallAgentListProp, which stops it when it is non-null before starting its
     * own notification.
     */
    Notification restartThrobber;
    private QueueHandle timerProxy;
    /**
     * All three timers are built in onLoad on timerProxy. timerFired tells them apart by
     * reference, so each one needs its own Timer2 instance.
     */
    Timer2 retryTimer;
    Timer2 cfgRetryTimer;
    Timer2 endAllCallsTimer;

    private QueueProxy   resetProxy;
    private static final String REPLACE_STRING = "#DEVICENAME#";
    private static final String EMCC_STRING = "#EMCC#";

    boolean HLogStatus = true;
    boolean privacyStatus = false;
    boolean init_required = true;
    boolean dndState = false;
    boolean isDndReject  = false;
    /**
     * hardresetListener is subscribed directly with subscribeFront. resetListener is wrapped in a
     * QueueTask endpoint (resetProxy), so its events arrive through this module's queue.
     */
    private QueueKey hardresetListener = new HardResetListener(this);
    private QueueKey resetListener = new RegistrationResetListener(this);

	/* current download progress of Dialpln file*/
	public static final int DP_UNKNOWN = 0;
	public static final int DP_AVAILABLE = 1;
	public static final int DP_UNAVAILABLE = 2;

    private  static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    boolean tftpServerUp = false;
    String lclTftpFileName;
  	/**
  	 * Set to DP_UNAVAILABLE as soon as downloadDPFile starts a request or finds no template. Other
  	 * values are assigned outside this class's shown methods.
  	 */
  	int dpDownloaded = DP_UNKNOWN;
  	int prevDpDownloaded = DP_UNKNOWN;
    private String lclDpFileName;
    /**
     * Queue endpoint wrapping dpListener in a TftpMessageSink. It is created in onLoad, passed to
     * every dial plan getFile call, and released in onUnload.
     */
    TftpListener tftpListener;

    private TftpListener dpListener = new DialPlanTftpHandler(this);
    /**
     * Static, so one handler is shared across instances. onLoad registers it with mgmtSink and
     * onUnload unregisters it.
     */
    static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
    /**
     * Prepended to the speed-dial number when handleSpeedDialFeature is called with blf true.
     */
    private static final String BLFPICKUP_SERVICE_URI="x-cisco-serviceuri-blfpickup-";
    /**
     * Prepended to the park slot's speed-dial number in the assisted park event.
     */
    private static final String DPARK_SERVICE_URI="x-cisco-serviceuri-dpark-";

	void
	setCurrDpVer(String version) {
   // set the current version of dialplan 
        StringProperty sp;

    	// The version is written only if the verstamp lookup returns a non-null property. commit
    	// follows setValue so the new value is applied, not just staged.
    	sp = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.dialplan.verstamp");
    	if (sp!=null) {
    		sp.setValue(version);
    		sp.commit();
    	}
    }

    /**
     * Adapter constructor
     */
    public SipCcAdapter() {
        // A static instance is kept so that getInstance can return the module once the framework
        // has constructed it.
        instance = this;
    }

    /**
     * Method to get the SipCCAdapter instance
     */
    static SipCcAdapter getInstance() {
        return instance;
    }

    /**
     * Preloading module
     */
    @Override
    protected boolean onPreload() {
        // The superclass result is computed first and returned unchanged. The extra work here does
        // not affect whether preload counts as successful.
        boolean returnVal = super.onPreload();

    	if (TraceDefaults.checkLevel(LogLevel.INFO))
    	TraceDefaults.tr.info(getClass().getName(),
    			" ","Preloading sip adapter module..");
        SystemManager.getPropertyManager().addProperty(fullyRegistered,
                                        "device.settings.fullyregistered");
        /* Initialize SaMem Module CIP needs this.. */
	    NativeCC.initSaMem();
        return returnVal;
    }

    /**
     * Loading module
     */
    @Override
    protected boolean onLoad() {
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
    	TraceDefaults.tr.info(getClass().getName()," ","Loading sip adapter module...");
        propertyManager = SystemManager.getPropertyManager();
		// One endpoint dispatches every property event onto this module's queue. Each addListener
		// below reuses it, and onUnload releases it after removing the same keys.
		propertyListener  = (SinkEndpoint) getQueueManager().createEndpoint(
	                       new IPropertyListener$Dispatcher(this),
		              			         IPropertyListener.propertyEventFamily);
	    propertyManager.addProperty(callAgentListProperty,"device.settings.ccmlist");

        userLocale = (UserLocaleProperty) propertyManager.getProperty("device.settings.config.localization.userlocale");
        networkLocale = (NetworkLocaleProperty) propertyManager.getProperty("device.settings.config.localization.networklocale");
        cmChanged = (BooleanProperty) propertyManager.getProperty("device.settings.config.callmanager.changed");
        // onUnload removes these same keys in two groups. When a key is added here, it must also
        // be added there, or the listener stays registered after unload.
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.callmanager.changed");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.localization.userlocale");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.localization.networklocale");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.network.ipstacksstate");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
        propertyManager.addListener((IPropertyListener) propertyListener,ForwardProperty.keyFor(1));
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwistatus");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.status.lastresetcause2");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.startmediaport");
		propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.stopmediaport");
		// The DTMF level is read only here, once at load. No listener is registered for
		// device.settings.config.sipprofile.dtmfdblevel, so later changes to it are not applied.
		initMediaParams();
		propertyManager.addListener((IPropertyListener) propertyListener,
				"device.settings.mediamanager.capabilities");

        // The returned module is not stored. Only the lookup itself is performed.
        SystemManager.getModuleForClass(RingArbiter.class);
        CallAgentService sipApi =
            (CallAgentService) SystemManager.getModuleForClass(CallAgentService.class).
            getInterface(CallAgentService.class);
        
        // add callagent Listener
        callControlStatusSink = sipApi.getCallControlStatusSink();
        // Status events from the call-agent layer reach the adapter's call bookkeeping through
        // sipCcListeners.
        callControlStatusSink.addListener(sipCcListeners);

        // add cal manager Listener
        mgmtSink = sipApi.getManagementSink();
        // The management sink delivers call-agent events to this adapter and is kept for protocol,
        // registration and ready reporting below.
        mgmtSink.addListener(this);

        sipApi.addListener(this);
        
        // register for hard reset and registration reset
        NetworkRefresher resetService = (NetworkRefresher)
        SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
        // The reset listener gets its own queue endpoint. onUnload must unsubscribe it before
        // releasing it.
        resetProxy = (QueueProxy)getQueueManager().createEndpoint(new QueueTask(resetListener),
	                                          QueueKey.family);
 
        resetService.subscribe(resetProxy);
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
    	TraceDefaults.tr.info(getClass().getName()," ","resetService.subscribeFront");
        // Subscribed at the front of the refresher's subscribers, unlike resetProxy, which uses
        // plain subscribe.
        resetService.subscribeFront(hardresetListener);

    	if (TraceDefaults.checkLevel(LogLevel.INFO))
    	TraceDefaults.tr.info(getClass().getName()," ","NativeCC.ccSetHardReset(false)");
        // Hard-reset state in the native layer is cleared on every load.
        NativeCC.ccSetHardReset(false);
        
        // The subscription handler must be registered before JPlatUi.addListener receives it on
        // the next lines.
        subscriptionHandler.Register(mgmtSink);

		// JPlatUi is initialised before listeners are added to it. StateHandler and skHandler are
		// then wired to the same sinks.
		JPlatUi.init();
		JPlatUi.addListener(callControlStatusSink, mgmtSink,
				skHandler, mgmtHandler, callList, subscriptionHandler);
		StateHandler.addListener( callControlStatusSink, skHandler, mgmtSink);
        skHandler.addCcListener(callControlStatusSink, mgmtHandler);
        // Reports the protocol, then "not registered", then ready, in that order, so readiness is
        // announced with registration already marked false.
        mgmtSink.setProtocol("SIP","2.0");
        mgmtSink.setRegistered(false);
        mgmtSink.setReady(true);
        skHandler.setMessageQueue(getQueueManager());
        // TFTP replies for dial plan downloads come back through this endpoint on the module
        // queue, and are then handed to dpListener.
        tftpListener = (TftpListener) (getQueueManager().createEndpoint(new TftpMessageSink(dpListener), 
                                                                       TftpListener.family));
        
        // If device.config.timedate is not registered yet, a new TimeDateProperty is created and
        // added under that key, so timeDateProperty is non-null after this block.
        try {
            timeDateProperty =
                (TimeDateProperty) propertyManager.getProperty("device.config.timedate");
        } catch (NoSuchPropertyException e) {
            timeDateProperty = new TimeDateProperty();
            propertyManager.addProperty(timeDateProperty, "device.config.timedate", true);
        }
        
        // Default feature keys are created only after the time/date property exists and the sinks
        // are wired.
        skHandler.createDefault();
        SipDialer.getInstance().init(getQueueManager());  
        // Timer callbacks are posted to this endpoint. ManagerListener routes them back to
        // timerFired on this module.
        timerProxy = (QueueHandle) getQueueManager().createEndpoint(
            new ManagerListener(this), TimerListener.family);
        retryTimer = new Timer2(timerProxy, "UnProvisionedRetryTimer");    
        cfgRetryTimer = new Timer2(timerProxy, 
                                                "CfgRetryTimer");
        endAllCallsTimer = new Timer2(timerProxy, 
                                                "EndAllCallsTimer");
        // register for loggin alarms
        AlarmManager.setListener((AlarmListener)this);
        // Every alarm after this point goes through alarm() to the native layer, until onUnload
        // clears the listener.
        return true;
    }

    /**
     * Unloading sip call control module
     */
    @Override
    protected void onUnload() {
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
    	TraceDefaults.tr.info(getClass().getName()," ","Unloading sip adapter module");
        // The alarm listener is cleared first, so alarms raised during teardown are not forwarded
        // to the native layer while it unloads.
        AlarmManager.setListener(
            (AlarmListener)null);
        // Listener removal is split into two try blocks. If removal fails in the first group, it
        // is logged and the second group is still attempted.
        try {
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.callmanager.changed");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.localization.userlocale");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.localization.networklocale");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.network.ipstacksstate");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,ForwardProperty.keyFor(1));
        }catch(Exception e) {
        	if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
        	TraceDefaults.tr.error(getClass().getName()," ","unload-1:" + e.toString());
        	TraceDefaults.tr.logException(e); }
        }
        try {
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwistatus");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.status.lastresetcause2");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.startmediaport");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.stopmediaport");
			SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
					"device.settings.mediamanager.capabilities");
        }catch(Exception e) {
        	if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
        	TraceDefaults.tr.error(getClass().getName()," ","unload-2:" + e.toString());
        	TraceDefaults.tr.logException(e); }
        }
 
        ((NetworkRefresher)
        SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).unsubscribe(resetProxy);
        // Endpoints are released only after the reset proxy has been unsubscribed, so the
        // refresher does not post to a released endpoint.
        getQueueManager().releaseEndpoint(resetProxy);
        getQueueManager().releaseEndpoint(propertyListener);
        getQueueManager().releaseEndpoint((SinkEndpoint) tftpListener);
        
        ((NetworkRefresher)
        SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).unsubscribe(hardresetListener);

        getQueueManager().releaseEndpoint(timerProxy);
        // All three timers are cancelled before NativeCC.unloadCC, and the call list and feature
        // keys are cleaned up after it.
        retryTimer.cancel();
        cfgRetryTimer.cancel();
        endAllCallsTimer.cancel();
        NativeCC.unloadCC();
        subscriptionHandler.Unregister();
        callList.cleanup();
        skHandler.cleanup();
        SipDialer.getInstance().release();        
        super.onUnload();
    }

    @Override
    public void timerFired(Timer2 timer) {
        // Timers are matched by reference. A timer that is none of the three is ignored.
        if (timer == retryTimer) {
            TraceDefaults.tr.warn(getClass().getName(), " ", "unprovisioned: Trying to get config again..");
            mgmtHandler.onRetryUnprovisioned();            
        } else if (timer == cfgRetryTimer) {
            TraceDefaults.tr.notice(getClass().getName(), " ", "cfgRetryTimer: will try to sync up the configuration..");
            // When the configuration retry timer fires, mgmtHandler starts a fresh TFTP
            // configuration download.
            mgmtHandler.downloadTftpFile();
        } else if(timer == endAllCallsTimer) {
            mgmtHandler.onEndAllCallsTimer();
        }
    }

    /**
     * Cancellation needs no action here.
     */
    @Override
    public void timerCanceled(Timer2 timer) {
    }

	/**
	 * Marks the dial plan unavailable and starts an asynchronous TFTP fetch. The result arrives on
	 * tftpListener and is then handled by dpListener.
	 */
	public void
	downloadDPFile() {
   // download dial plan file
        TftpClient clientProxy;
        String asksfile;
        
        clientProxy = (TftpClient)SystemManager.getModuleForClass(TftpClient.class)
             .getInterface(TftpClient.class);
        // Set before anything else, so the state reads unavailable both when no template is
        // configured and while a download is in flight.
        dpDownloaded = DP_UNAVAILABLE;
        asksfile = ((StringProperty) propertyManager.getProperty("device.settings.config.sipprofile.dialtemplate")).getValue();
        // An empty template name stores the version string "null", sends a single space to native
        // as the dial plan, deletes the cached sip-dialplan.xml and returns without a download.
        if (asksfile.equals("")) {
        	if (TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.debug(getClass().getName(), " ", "downloadDPFile: dialplan file name not specified");
            setCurrDpVer("null");
            NativeCC.ccSetDP(" ");
            TempFileNamer.delete("sip-dialplan.xml");
            return;
        }
        // temporary dialplan file name
		if (lclDpFileName == null) lclDpFileName = TempFileNamer.createName("DP");
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
        TraceDefaults.tr.info(getClass().getName()," ","downloadDPFile(): askdfile=" + asksfile + " destfile=" + lclDpFileName);
        clientProxy.getFile(asksfile, lclDpFileName, tftpListener, false);
    }

    private boolean needsCcmList() {
        int x;
        for (x = 1; x <= LineCountConfig.getMaxLines(); x++) {
            String proxyString = SipLineProperty.getInstance(x).proxy;
            if (proxyString != null && 
                    proxyString.equals("USECALLMANAGER")) {
                return true;
            }
        }
        return false;
    }

    private boolean dnsLookup (String cm) {
        boolean returnVal = true;
        String cmIp = DnsResolver.resolve (cm, true);
        if (cmIp.equals ("0.0.0.0")) {
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Builds up to three entries from callmanager1 to callmanager3. The protocol and port come
     * from the security mode and the CTL mode, and validity comes from a DNS lookup of the entry's
     * name, not its address.
     */
    private void addCcmsToCAgentList() {        
        int proto;
        int port;
        String type;
        boolean isValid; 
        int secMode = ((cip.sec.SecurityModeProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.security.securityMode2"))
        .getMode();

        // The loop stops at the first entry with an empty address. For example, if callmanager1 is
        // empty, callmanager2 and callmanager3 are never read and the list stays empty.
        for(int i=0;i<3;i++) {          
            // add addresses,port and protocol
            type = "device.settings.config.callmanager.callmanager" + (i + 1);
            StringProperty p1=(StringProperty) propertyManager.getProperty(type + ".name");            
            StringProperty p2=(StringProperty) propertyManager.getProperty(type + ".address");
            IntegerProperty ip1 = (IntegerProperty) (
                    propertyManager.getProperty(type+".sipport"));
            IntegerProperty ip2 = (IntegerProperty)(
                    propertyManager.getProperty(type+".securesipport"));
            int non_secure_port = ip1.getValue();
            int secure_port = ip2.getValue();
            String cmname = p1.getValue();
            String cmIp = p2.getValue();

            if (p2 == null || ip1 == null || ip2 == null || cmIp.equals ("")) {
                break;
            }

            // The CTL mode is looked up with argument 2 on every iteration, so each entry sees the
            // current value.
            int ctlMode = ((CertificateService)
                          SystemManager.getModuleForClass(CertificateService.class)
                          .getInterface(CertificateService.class)).lookupCTL(2);
            
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName() , " " ,
                                     "addCcmToCAgentList(): ctlMode="+ctlMode +
                                     " secMode="+secMode);

            // proto: 0 non-secure, 1 authenticated, 2 encrypted, 3 unsupported
            switch(secMode) {
                // In mode 1 the protocol is always 0 on the non-secure port. Only the validity
                // depends on the CTL mode, and DNS is queried only for CTL modes 2 and 3.
                case 1: proto = 0;
                                         port = non_secure_port;
                                         if (ctlMode == 3 || ctlMode == 2) {
                                             isValid = dnsLookup (cmname);
                                         } else {
                                             isValid = false;
                                         }
                                         break; // use non-secure protocol and port
                case 2: 
                                         if (ctlMode == 3) {
                                             proto = 1;
                                             port = secure_port;
                                             isValid = dnsLookup (cmname);
                                         } else if (ctlMode == 2) {
                                             proto = 0;
                                             port = non_secure_port;
                                             isValid = dnsLookup (cmname);
                                         } else {
                                             proto = 3;
                                             port = non_secure_port;
                                             isValid = false;
                                         }
                                         break;
                case 3: 
                                         if (ctlMode == 3) {
                                             proto = 2;
                                             port = secure_port;
                                             isValid = dnsLookup (cmname);
                                         } else if (ctlMode == 2) {
                                             proto = 0;
                                             port = non_secure_port;
                                             isValid = dnsLookup (cmname);
                                         } else {
                                             proto = 3;
                                             port = non_secure_port;
                                             isValid = false;
                                         }
                                         break;
                // An unknown security mode marks the entry unusable (proto 3) without a DNS query,
                // but the entry is still added to the list.
                default:  proto = 3;
                          port = non_secure_port;
                          isValid = false;
                          break;
            }

            TraceDefaults.tr.notice(getClass().getName() , " " ,
                                    "cmname=" + cmname + " cmIp=" + cmIp +
                                     " port="+port+" isValid="+isValid);
            // The Java list and the native cache are written with the same index i, so list
            // position and cache slot stay aligned.
            callAgentListProperty.addCallAgent(cmname,cmIp,port,0,proto,isValid);
            cacheCcmToCSide(i,cmIp,port,0,proto,isValid);
        }    
    }

    /**
     * Fallback used when no callmanager entry was added. The single TFTP address serves as both
     * name and address, on fixed ports 5060 or 5061.
     */
    private void addTftpToCAgentList() {
        int proto;
        String tftp_addr;
        int port = 5060;
        int secport = 5061;
        boolean isValid;
        StringProperty p = (StringProperty) 
            propertyManager.getProperty("device.settings.network.tftpaddress1");
        SecurityModeProperty p1 = (SecurityModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
        // With no TFTP address, nothing is added. The list stays empty, which makes
        // setCallAgentListProp skip SRST and request DHCP.
        if (p.getValue().equals("")) {
            return;
        } 

        // this will get invoked only if we do not have any valid 
        // call managers 
        tftp_addr = p.getValue();
        int secMode = p1.getMode();

        int ctlMode = ((CertificateService)
            SystemManager.getModuleForClass(CertificateService.class)
            .getInterface(CertificateService.class)).lookupCTL(2);
        
        // Same mode table as for the callmanager entries, but validity comes from the modes alone
        // and no DNS lookup is done. For example, secMode 3 with ctlMode 3 gives proto 2 on port
        // 5061, valid.
        switch(secMode) {
            case 1: proto = 0;
                                     port = port;
                                     if (ctlMode != 3 && ctlMode != 2) {
                                         isValid = false;
                                     } else {
                                         isValid = true;
                                     }
                                     break; // use non-secure protocol and port
            case 2:
                                     if (ctlMode == 3) {
                                         proto = 1;
                                         port = secport;
                                         isValid = true;
                                     } else if (ctlMode == 2) {
                                         proto = 0;
                                         port = port;
                                         isValid = true;
                                     } else {
                                         proto = 3;
                                         port = port;
                                         isValid = false;
                                     }
                                     break;
            case 3:
                                     if (ctlMode == 3) {
                                         proto = 2;
                                         port = secport;
                                         isValid = true;
                                     } else if (ctlMode == 2) {
                                         proto = 0;
                                         port = port;
                                         isValid = true;
                                     } else {
                                         proto = 3;
                                         port = port;
                                         isValid = false;
                                     }
                                     break;
            default:  proto = 3;
                      port = port;
                      isValid = false;
                      break;
        }
        TraceDefaults.tr.notice(getClass().getName() , " " ,
                                "cmname=" + tftp_addr + " cmIp=" + tftp_addr +
                                 " port="+port+" isValid="+isValid);
        TraceDefaults.tr.warn(getClass().getName() , " " ,
                                 "No Valid Unified CMs.  Defaulting to "+
                                 "TFTP Server: " + tftp_addr);
        // The list records this entry with type 1. In the native cache it takes the same slots as
        // callmanager index 0, and cacheTftpToCSide does not use its proto_type argument.
        callAgentListProperty.addCallAgent(tftp_addr,tftp_addr,port,
                1,proto,isValid);
        cacheTftpToCSide(tftp_addr,port,0,proto,
                isValid);
    }

    /**
     * Adds at most one SRST entry. Its port comes from configuration in every mode, validity comes
     * from a DNS lookup of its address, and the CTL mode is looked up with argument 3.
     */
    private void addSrstToCAgentList() {
        String cmIp;
        int port;
        int i;
        int proto;
        String cmname;
        boolean isValid;
        boolean isSrstSecure;
        int secMode = ((cip.sec.SecurityModeProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.security.securityMode2"))
        .getMode();
        isSrstSecure = false;
        // The secure flag stays false unless the srst cert property exists and reports itself
        // secure. It is stored in the native cache alongside the entry.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.srst.cert")) {
            cip.sec.SrstCertificateProperty srstProp = (cip.sec.SrstCertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
            if (srstProp != null)
                isSrstSecure = srstProp.isSecure();
        }
        String propertyBaseName;
        TraceDefaults.tr.error(getClass().getName() , " " , "addSrstToCAgentList: isSrstSecure="+isSrstSecure);
        for(i=0;i<1;i++) {          
            // craft name
            propertyBaseName = "device.settings.config.srstinfo." + "ipaddress"+ (i + 1);
            StringProperty p =(StringProperty) 
                                 propertyManager.getProperty(propertyBaseName);
            // craft port
            propertyBaseName = "device.settings.config.srstinfo." + "port" + (i + 1);
            IntegerProperty portp = (IntegerProperty)propertyManager.getProperty(propertyBaseName);
            cmname = p.getValue();
            cmIp = p.getValue();
            port = portp.getValue ();
            // An empty SRST address breaks out before the CTL lookup, so no SRST entry is added
            // and its cache slots keep the values from clearSrstCache.
            if (cmIp.equals ("")) {
                break;
            }
        
            int ctlMode = ((CertificateService)
                SystemManager.getModuleForClass(CertificateService.class).
                getInterface(CertificateService.class)).lookupCTL(3);
                       
             if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName() , " " ,
                                     "addSrstToCAgentList(): ctlMode="+ctlMode +
                                     " secMode="+secMode);
            switch(secMode) {
                case 1: proto = 0;
                                         port = port;
                                         if (ctlMode == 3 || ctlMode == 2) {
                                             isValid = dnsLookup (cmIp);
                                         } else {
                                             isValid = false;
                                         }
                                         break; // use non-secure protocol and port
                case 2:
                                         if (ctlMode == 3) {
                                             proto = 1;
                                             port = port;
                                             isValid = dnsLookup (cmIp);
                                         } else if (ctlMode == 2) {
                                             proto = 0;
                                             port = port;
                                             isValid = dnsLookup (cmIp);
                                         } else {
                                             proto = 3;
                                             port = port;
                                             isValid = false;
                                         }
                                         break;
                case 3:
                                         if (ctlMode == 3) {
                                             proto = 2;
                                             port = port;
                                             isValid = dnsLookup (cmIp);
                                         } else if (ctlMode == 2) {
                                             proto = 0;
                                             port = port;
                                             isValid = dnsLookup (cmIp);
                                         } else {
                                             proto = 3;
                                             port = port;
                                             isValid = false;
                                         }
                                         break;
                default:  proto = 3;
                          port = port;
                          isValid = false;
                          break;
            }
            TraceDefaults.tr.notice(getClass().getName() , " " ,
                                    "addSrstToCAgentList: cmname=" + cmname +
                                     " cmIp=" + cmIp + " port="+port 
                                     + " isValid="+ isValid + " isSecure=" + isSrstSecure);
            
            // Added to the list with type 2, after every callmanager or TFTP entry.
            callAgentListProperty.addCallAgent(cmname,cmIp,port,2,proto,isValid);
            cacheSrstToCSide(i,cmIp,port,2,proto,isValid,isSrstSecure);

        }    
    }
    
    // the numbers below are slots of the native property cache
    private void cacheTftpToCSide(String addr, int port,
                                 int proto_type, int proto,boolean isValid) {
        // The TFTP entry reuses the address, port, validity and protocol slots of callmanager
        // index 0.
        NativeCC.setPropertyCacheString(37,addr);
        NativeCC.setPropertyCacheInteger(43,port);
        NativeCC.setPropertyCacheBoolean(49,isValid);
        NativeCC.setPropertyCacheInteger(46,proto);
    }

    private void cacheSrstToCSide(int i, String addr, int port,
                                     int proto_type, int proto, boolean isValid, boolean isSecure) {
        // Slots are offset by i. The loop only passes i=0, giving slots 56 to 59. The secure flag
        // always goes to slot 101.
        NativeCC.setPropertyCacheString(56+i,addr);
        NativeCC.setPropertyCacheInteger(57+i,port);
        NativeCC.setPropertyCacheBoolean(58+i,isValid);
        NativeCC.setPropertyCacheInteger(59+i,proto);
        NativeCC.setPropertyCacheBoolean(101,isSecure);
    }
    private void cacheCcmToCSide(int i, String addr, int port,
                                     int proto_type, int proto, boolean isValid) {
        // Each field type has its own block, offset by the entry index. For example, i=2 writes
        // slots 39, 45, 51 and 48. The blocks start three apart, so three entries never overlap.
        NativeCC.setPropertyCacheString(37+i,addr);
        NativeCC.setPropertyCacheInteger(43+i,port);
        NativeCC.setPropertyCacheBoolean(49+i,isValid);
        NativeCC.setPropertyCacheInteger(46+i,proto);
    }

    /**
     * Resets all three callmanager slot groups so that a shorter rebuilt list leaves no stale
     * native entries behind.
     */
    private void clearCcmCache() {
        for(int i=0;i<3;i++) {
            NativeCC.setPropertyCacheString(37+i,"");
            NativeCC.setPropertyCacheInteger(43+i,0);
            NativeCC.setPropertyCacheBoolean(49+i,false);
            NativeCC.setPropertyCacheInteger(46+i,0);
        }
    }

    /**
     * Resets the SRST address, port, validity and protocol slots. The secure flag in slot 101 is
     * not touched here.
     */
    private void clearSrstCache() {
        for(int i=0;i<1;i++) {
            NativeCC.setPropertyCacheString(56+i,"");
            NativeCC.setPropertyCacheInteger(57+i,0);
            NativeCC.setPropertyCacheBoolean(58+i,false);
            NativeCC.setPropertyCacheInteger(59+i,0);
        }
    }

    /**
     * Starts a message-service notification showing the given text and returns its handle. The
     * caller must keep the handle and pass it to stopThrobber.
     */
    final Notification startThrobber(String string) {
        MessageService throbberSvc = 
            (MessageService)SystemManager.getModuleForClass(MessageService.class)
                                                .getInterface(MessageService.class);
        Notification throbber =
            new Notification(string,
                         1,
                         0);                                            
        throbberSvc.start(throbber);
        return throbber;
    }

    /**
     * Stops the notification that startThrobber returned.
     */
    final void stopThrobber(Notification throbber) {
        MessageService throbberSvc = 
            (MessageService)SystemManager.getModuleForClass(MessageService.class)
                                                .getInterface(MessageService.class);
        throbberSvc.stop(throbber);
    }

    /**
     * Returns false if the security mode or CTL property is missing. If neither CTL nor ITL is
     * installed, it returns true only for security mode 1. Otherwise it returns true. For example,
     * no CTL, no ITL and mode 3 gives false.
     */
    private boolean checkCtlAndSec() {
        SecurityModeProperty p = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
        BooleanProperty ctlBool = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinstalled");
        BooleanProperty itlBool = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.itlinstalled");
        if (p != null && ctlBool != null) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(),
                    " ", "checkCtlAndSec:ctl installed="+ctlBool.getValue() + 
                    " itl installed="+itlBool.getValue() + " secMode=" + 
                    p.getMode());
            }
        } else {
            return false;
        }
        if (!ctlBool.getValue() && !itlBool.getValue()) {
            if (p.getMode() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
    /**
     * Rebuilds the call-agent list and its native cache. It asks for a fast DHCP request when
     * security prerequisites fail or when no entry is produced.
     */
    void
    setCallAgentListProp() {

        // Returning here leaves the previous list and cache untouched, and no notification is
        // started.
        if(!checkCtlAndSec()) {
            TraceDefaults.tr.error(getClass().getName(),
                    " ","phone has no ctl and secure mode requested.. reDhcping..");
            ((NetworkRefresher)
                SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).dhcpRequest2(DhcpOption.DHCP_FAST);
            return;
        }

        // The restart notification is stopped, but the field is not cleared.
        if (restartThrobber != null) {
            stopThrobber(restartThrobber);
        }
        Notification b = startThrobber(
                            Phrases.getPhrase(443));
        
        // The Java list and both native cache groups are cleared before refilling, so entries
        // never mix between rebuilds.
        callAgentListProperty.clear();
        clearCcmCache();
        clearSrstCache();
        addCcmsToCAgentList();
        // check if there is any call manager in the list
        // if not, add TFTP into the list.
        if (callAgentListProperty.size() == 0) {
            stopThrobber(b);
            b = startThrobber(Phrases.getPhrase(670));
            addTftpToCAgentList();
        }
        // SRST is added only when a callmanager or TFTP entry exists. If both were absent, the
        // list stays empty and DHCP is requested below.
        if (callAgentListProperty.size() > 0) {
            addSrstToCAgentList();
        }
        stopThrobber(b);
        if (callAgentListProperty.size() == 0) {
            TraceDefaults.tr.warn(getClass().getName(),
                    " ", "No valid Unified CMs found. reDhcping..");
            ((NetworkRefresher)
                        SystemManager.getModuleForClass(
                            NetworkRefresher.class).
                            getInterface(NetworkRefresher.class)).dhcpRequest2(DhcpOption.DHCP_FAST);
        }        
    }    
    /**
     * The list is rebuilt only when some line uses the call manager as its proxy. The
     * configuration-download-done step in mgmtHandler runs in both cases.
     */
    private void initCallControl() {
        if (needsCcmList()) {
            setCallAgentListProp();
        }
        mgmtHandler.onCfgDownloadDone();        
        return;
    }
    
    /**
     * Converts the configured DTMF step to a level and hands it to media streaming. Steps 0 to 5
     * map to three times their value, so step 4 gives 12. Any other step keeps the default 9.
     */
    private void initMediaParams() {
    	IntegerProperty mediaProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.dtmfdblevel");
    	if (mediaProp != null) {
    		int dbLevel = 9;
    		int dbValue = mediaProp.getValue();
    		IMediaManagerStreaming mediaStreaming = (IMediaManagerStreaming)SystemManager.getModuleForClass(IMediaManagerStreaming.class).getInterface(IMediaManagerStreaming.class);

			// TBD: define static variables for dbValue, instead
			// of using literals below.
			switch (dbValue) {
				case 0:
					dbLevel = 0;
					break;
				case 1:
					dbLevel = 3;
					break;
				case 2:
					dbLevel = 6;
					break;
				case 3:
					dbLevel = 9;
					break;
				case 4:
					dbLevel = 12;
					break;
				case 5:
					dbLevel = 15;
					break;
			}

            // An exception from setDtmfLevel is logged as a warning and does not stop onLoad.
            if (mediaStreaming != null) {
                try {
                    mediaStreaming.setDtmfLevel(dbLevel);
                } catch (Exception e) {
                    TraceDefaults.tr.warn(getClass().getName(), " ", e.getMessage());
                }
            }
        }
    }

    /**
     * Forwards alarm text to the native layer and reports success when the native call returns 0.
     * A null alarm returns true without sending anything.
     */
    @Override
    public boolean
    alarm(Alarm alarm) {

		if (alarm == null) return true;

        boolean returnVal = false;

        if(TraceDefaults.checkLevel(LogLevel.INFO)) 
        	TraceDefaults.tr.info(getClass().getName(), " ",
                     "ALarmerIF send alarm: " + alarm.getAlarmText());
        // TraceAlarm is tested before NativeAlarm. A NativeAlarm is wrapped in a new TraceAlarm so
        // that its text is produced in the TraceAlarm form.
        if (alarm instanceof TraceAlarm) {
            returnVal  = NativeCC.sendSIPAlarm(((TraceAlarm)alarm).getAlarmText())==0;
        } else if (alarm instanceof NativeAlarm) {
            NativeAlarm nativeAlarm = (NativeAlarm)alarm;
            returnVal  = NativeCC.sendSIPAlarm((new TraceAlarm(nativeAlarm)).getAlarmText())==0;
        } else if (alarm instanceof Alarm) {
            returnVal  = NativeCC.sendSIPAlarm((alarm.getAlarmText()))==0;
        }
        if (!returnVal) {
            if(TraceDefaults.checkLevel(LogLevel.WARN)) 
            	TraceDefaults.tr.warn(getClass().getName(), " ",
                     "ALarmerIF: send failure");
        }
        return (returnVal);
    }

    /**
     * Headset status
     */
    @Override
    public void 
    headSetStatus(boolean status) {
        // The stored value is read by getMediaAvail and checkAllowedEvents.
        headsetOn = status;
    }

    /**
     * hookswitch status
     */
    @Override
    public void 
    hookSwitchStatus(int status) {
        // Stores the raw code. The media checks compare it with the ON_HOOK code.
        hookState = status;

    }

    /**
     * speaker is enabled or disabled
     */
    @Override
    public void 
    speakerEnableStatus(boolean status) {
        // speakerOn follows this callback. speakerStatus below does not change it.
        speakerOn = status;

    }

    /**
     * No action is taken for speaker status.
     */
    @Override
    public void
    speakerStatus(boolean status) {
    }
    /**
     * return whether speaker, handset or headset can carry media
     */
    public boolean
    getMediaAvail() {
    	// Returns false only when the speaker is off, the hook is on-hook and the headset is off.
    	// Any one media path makes it true.
    	if (!speakerOn && (hookState == HookSwitchFeature.ON_HOOK.getCode()) &&
				!headsetOn) {
    		return false;
    	}
    	return true;
    }

    @Override
    public void
    callPreservationActive(boolean status) {
    }

    /**
     * Clamps the reported count to the phone's maximum before telling the native layer and
     * LineCountConfig. For example, 12 with a maximum of 10 gives 10. There is no lower bound
     * check.
     */
    @Override
    public void
    availableLines(int number) {
        TraceDefaults.tr.error(getClass().getName(), " ",
                "Last available line is " + number);
        int maxLines = number;
        if (number > LineCountConfig.getMaxLines()) {
            maxLines = LineCountConfig.getMaxLines();
            if (TraceDefaults.checkLevel(LogLevel.WARN)) {
                TraceDefaults.tr.warn(getClass().getName(), " ",
                        "last line index larger then phone max capability, " +
                        "truncate from " + number + " to " + maxLines);
            }
        }
        NativeCC.availableLines(maxLines);
        LineCountConfig.setAvailableLines(maxLines);
    }
    
    @Override
    public void
    deviceToUserData(CallHandle callHandle,
            int applicationId,
            int trId,
            String data) {
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
        TraceDefaults.tr.info(getClass().getName(),
                 " " , "deviceToUserData(): callid=" + callHandle.getCallId() + 
                 " applicationid=" + applicationId + " trid=" + trId +
                 " data=" + data);
        // Passes the call id and line from the handle to the native layer, together with the
        // application, transaction and payload values.
        NativeCC.ccXsiEvent(callHandle.getCallId(), callHandle.getLine(), applicationId, trId, data);
    }
    /**
     * The response is only logged. Nothing is forwarded.
     */
    public void
    deviceToUserDataResponse(CallHandle callHandle,
            int applicationId,
            int trId,
            String desc) {
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
        TraceDefaults.tr.info(getClass().getName(),
                 " " , "device2UserDataResp callid=" + callHandle.getCallId() + 
                 " appid=" + applicationId + " trid="+trId);
    }

    /**
     * Handler for IPropertyListener callbacks.
     *
     * @param prop the changed property
     */
    @Override
    public void propertyChanged(Property prop) {
    	if (TraceDefaults.checkLevel(LogLevel.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "propertyChanged(): " + prop.getName()); 
        // Every check below is an independent if on the name. Each subscribed key matches exactly
        // one branch.
        String propertyName = prop.getName();
        // Any of the three keys triggers the same check, so whichever of them becomes ready last
        // starts call control initialisation.
        if (propertyName.equals("device.settings.config.callmanager.changed") ||
            propertyName.equals("device.settings.config.localization.userlocale") ||
            propertyName.equals("device.settings.config.localization.networklocale"))
        {   
        	if (TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ", "UserLocaleRdy=" + 
                     userLocale.isApplied() + " networklocaleRdy="+
                     networkLocale.isApplied() + " cmchanged=" + cmChanged.getValue());
            if (userLocale.isApplied() &&
                networkLocale.isApplied() &&
                cmChanged.getValue()) {
                // set to false now.. in case callback occurrs later.. 
                cmChanged.setValue(false);
                initCallControl();
            }            
        }
        if (propertyName.equals("device.settings.network.ipstacksstate")) {
            TraceDefaults.tr.info(getClass().getName(), " ",
                    propertyName + "=" + 
                    ((IpStacksStateProperty)prop).toString());            
            // mgmtHandler is told only when no IP stack is valid. Valid-state changes are just
            // logged.
            if(!((IpStacksStateProperty)prop).isAnyStackValid()) {
                mgmtHandler.onIpInvalid(); 
            }
        }

        if(propertyName.equals("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable")) {
            mgmtHandler.applyLocalCfwd();

        }

        // informing local cfwd feature keys of the change..
        if (propertyName.equals(ForwardProperty.keyFor(1))) {
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName(), " ",
                  "prime line ForwardPropery changed..");
            mgmtHandler.refreshCallStatus();
        }
        
        if(propertyName.equals("device.settings.config.sipprofile.local.mwistatus")) {
            byte[] b = ((ByteArrayProperty)prop).getValue();
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName(), " ",
                  "MWI status property changed..mwistat mask=" + b);
            // The MWI state is updated before the call status refresh, so the refresh sees the new
            // indicators.
            mgmtHandler.updateMwiStatus();
            // now inform indicator utility
            mgmtHandler.refreshCallStatus();
        }
        if(propertyName.equals("device.status.lastresetcause2")) {
            int resetCause = ((IntegerProperty) prop).getValue();
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName(), " ",
                  "last reset cause property changed"+ resetCause);
            // A mapped reason of 0 means "no mapping", and JPlatUi is then left unchanged. For
            // example, cause 519 maps to 20, which is passed to setUnregReason.
            int unRegReason = getUnRegReasonFromResetCause(resetCause);
            if (unRegReason != 0) {
                JPlatUi.setUnregReason(unRegReason);
            }
        }

        if (propertyName.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            	TraceDefaults.tr.debug(getClass().getName(), " ",
                    "DND control property changed...");
            // The call status is refreshed before mgmtHandler is told that DND changed.
            mgmtHandler.refreshCallStatus();
            mgmtHandler.dndChanged();
        }
        if (propertyName.equals("device.settings.config.sipprofile.startmediaport")) {
			mgmtHandler.loadMediaStartPort();
		}
		if (propertyName.equals("device.settings.config.sipprofile.stopmediaport")) {
			mgmtHandler.loadMediaEndPort();
		}

		// Capability changes are only logged here.
		if (propertyName.equals("device.settings.mediamanager.capabilities")) {
			if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
				TraceDefaults.tr.debug(getClass().getName(), " ",
					"MediaCapabilities property changed..");
		}
    }
    /**
     * Handler for IPropertyListener callbacks.
     *
     * @param prop the added property
     */
    @Override
    public void propertyAdded(Property prop) {
    	if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
        TraceDefaults.tr.debug(getClass().getName(), " " , "propertyAdded: " + prop.getName());
    }
    /**
     * Handler for IPropertyListener callbacks.
     *
     * @param prop the removed property
     */
    @Override
    public void propertyRemoved(Property prop) {
    }
    /**
     * Only cause 519 is mapped, to 20. Every other cause returns 0.
     */
    private static int getUnRegReasonFromResetCause(int cause) {
	int reason = 0;
	switch(cause) {
	case 519:
	    reason = 20;
	    break;
	}
	return reason;
    }

    /* map the feature ID to ccapi feature and call ccapi*/
    final void handlePLKFeature(int featureId) {
		CallHandle activeCall = null;
		CallHandle heldCall = null;
		IntegerProperty mnc_prop;

		if(!isChaperoneAllowedPLK(featureId)) { 
		    return;
    	}
        switch (featureId) {
            case 1: // REDIAL
            	activeCall = callList.getActiveCall();
            	if (activeCall == null) {
            		NativeCC.ccSkEvent(0,0, "REDIAL", 1);
                    return;
            	}
                if (callList.getOffHookCall() == activeCall) {
                    NativeCC.ccSkEvent(activeCall.getCallId(),
                            	           activeCall.getLine(), "REDIAL", 1);
                    return;
                }
                break;
            /* HOLD. send event only when there is a connected call 
             * that is not an intercom call. */
            case 3:
            	// A missing connected call or an intercom call reaches the not-allowed status.
            	heldCall = callList.getConnectedCall();
                if (heldCall != null &&
                        !isIntercomCall(heldCall)) {
                    NativeCC.ccSkEvent(heldCall.getCallId(),
                            heldCall.getLine(), "HOLD", 3);
                    return;
                }
                break;
            case 4: // TRANSFER
            	// check if there is a transfer call.
            	heldCall = callList.getConnectedCall();
            	// With no connected call, the transfer consult call is used. A connected call that
            	// is the conference consult call breaks out, because a conference is already in
            	// progress.
            	if (heldCall == null) {
            		heldCall = callList.getTrsfConsultCall();
            	} else {
            		if (heldCall == callList.getConfConsultCall()) {
            			break;
            		}
            	}
            	if (heldCall != null && !isIntercomCall(heldCall)) {
  	                // The rollover value is read only when a usable call exists. When it is 0 and
  	                // MNC is reached for the call's line, a status message is shown instead of the
  	                // transfer, unless the call is the transfer consult call.
  	                mnc_prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
                    // Call exist, only pass if MNC is disabled. Send
                    // MNC message & Return if MNC is enabled and the call
                	// is not in transfer progress state.
  	                if (heldCall != callList.getTrsfConsultCall() && mnc_prop.getValue() == 0 &&
  	                		JPlatUi.getMncReached(heldCall.getLine()) == true) {
  	                	callControlStatusSink.showStatus(Phrases.getPhrase(1094), 
  	                			10,
  	                			5);
  	                	return;
		            }
                    NativeCC.ccSkEvent(heldCall.getCallId(),
                               heldCall.getLine(), "TRANSFER", 4);
                    return;
            	}
            	break;
            case 5: // CFWDALL
            	activeCall = callList.getActiveCall();
            	if (activeCall == null) {
            		NativeCC.ccSkEvent(0,0, "CFWDALL",
                            5);
                    return;
            	}
                if (callList.getOffHookCall() == activeCall &&
                    activeCall.getLine() == 1) {// not connected and primal line
                    NativeCC.ccSkEvent(activeCall.getCallId(),
                            	           activeCall.getLine(), "CFWDALL",
                            5);
                    return;
                }
                break;
            
            case 123: // MEETME
            	// Same call selection as REDIAL, sent as MEETME.
            	activeCall = callList.getActiveCall();
            	if (activeCall == null) {
            		NativeCC.ccSkEvent(0,0, "MEETME",
                            16);
                    return;
            	}
                if (callList.getOffHookCall() == activeCall) {
                    NativeCC.ccSkEvent(activeCall.getCallId(),
                            	           activeCall.getLine(), "MEETME",
                            16);
                    return;
                }
                break;
            case 127: // PICKUP
            	// When pickup is disabled, this returns silently: no event and no status. The same
            	// holds for GPICKUP and OPICKUP.
            	if (!mgmtHandler.isPickupEnabled()) {
            		return;
            	}
                                            
            	activeCall = callList.getActiveCall();
            	if (activeCall == null) {
            		NativeCC.ccSkEvent(0,0, "PICKUP",
                            17);
                    return;
            	}
                if (callList.getOffHookCall() == activeCall) {
                	NativeCC.ccSkEvent(activeCall.getCallId(),
                            	           activeCall.getLine(), "PICKUP",
                            17);
                    return;
                }

                break;
            
            case 128: // GPICKUP
            	if (!mgmtHandler.isPickupEnabled()) {
            		return;
            	}

            	activeCall = callList.getActiveCall();
            	if (activeCall == null) {
            		NativeCC.ccSkEvent(0,0, "GPICKUP",
                            18);
                    return;
            	}
                if (callList.getOffHookCall() == activeCall) {
                	NativeCC.ccSkEvent(activeCall.getCallId(),
                            	           activeCall.getLine(), "GPICKUP",
                            18);
                    return;
                }
                break;
            case 135: // OPICKUP
            	if (!mgmtHandler.isPickupEnabled()) {
            		return;
            	}
                
                activeCall = callList.getActiveCall();
		            	if (activeCall == null) {
		            		NativeCC.ccSkEvent(0,0, "OPICKUP",
		                            34);
		                    return;
		            	}
				        if (callList.getOffHookCall() == activeCall) {
              		  		NativeCC.ccSkEvent(activeCall.getCallId(),
                            	            activeCall.getLine(), "OPICKUP",
                            				34);
		                    return;
		                }
		        
                break;


            case 125: // CONFERENCE
            	// The mirror of TRANSFER: the conference consult call replaces a missing connected
            	// call, and a connected transfer consult call breaks out.
            	heldCall = callList.getConnectedCall();
            	if (heldCall == null) {
            		heldCall = callList.getConfConsultCall();
            	} else {
            		if ((heldCall == callList.getTrsfConsultCall())) {
            			break;
            		}
            	}
 
            	if (heldCall != null && !isIntercomCall(heldCall)) {
  	                // When the rollover value is 0 and MNC is reached on the line, the status
  	                // message is shown instead, unless the call is already the conference consult
  	                // call.
  	                mnc_prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
                    // Call exist, only pass if MNC is disabled. Send
                    // MNC message & Return if MNC is enabled and the call
                	// is not in conference progress state.
  	                if (heldCall != callList.getConfConsultCall() && mnc_prop.getValue() == 0 &&
  	                		JPlatUi.getMncReached(heldCall.getLine()) == true) {
  	                	callControlStatusSink.showStatus(Phrases.getPhrase(1094), 
  	                			10,
  	                			5);
  	                	return;
		            }

                    NativeCC.ccSkEvent(heldCall.getCallId(),
                    			heldCall.getLine(), "CONFERENCE",
                    			101);
                    return;
            	}
                break;
    	    case 104: // LOCAL CONFERENCE
    	    {		            	
                // Same selection and MNC rule as CONFERENCE, but sent as a local conference event.
                // Under a chaperone call this feature is blocked earlier, because the gate only
                // lets 125 and 138 through.
                heldCall = callList.getConnectedCall();
                if(heldCall == null) {
                    heldCall = callList.getConfConsultCall();
                } else {
                    if (heldCall == callList.getTrsfConsultCall()) {
                        break;
                    }
                }

                if(heldCall != null && !isIntercomCall(heldCall)) 
                {
                    mnc_prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
                    if (heldCall != callList.getConfConsultCall() && mnc_prop.getValue() == 0 && JPlatUi.getMncReached(heldCall.getLine()) == true) 
                    {
                        callControlStatusSink.showStatus(Phrases.getPhrase(1094), 
                                10,
                                5);
                        return;
                    }

                    TraceDefaults.tr.debug(getClass().getName(), "?", "handle PLK conf and the conference is LOCAL conference");
                    NativeCC.ccSkEvent(heldCall.getCallId(), heldCall.getLine(), "LOCAL CONFERENCE", 104);
                    return;
                }

                break;
	       	}
            case 137: // NEWCALL
            	// NEWCALL needs no call and is always sent with zero call id and zero line.
            	NativeCC.ccSkEvent(0, 0, "NEWCALL", 2);
                return;
            
            case 27: // ENDCALL
            	heldCall = callList.getConnectedCall();
            	if (heldCall != null && !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),heldCall.getLine(),
            				"ENDCALL",27);
            		return;
            	}
            	break;
            case 126: // PARK
            	// check if there is an active call.
              	heldCall = callList.getConnectedCall();
            	if (heldCall != null && !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),heldCall.getLine(),
            				"PARK",14);
            		return;
            	}
              	break;
            case 129: // Mobility
              	// Mobility always sends an event: against a connected non-intercom call if one
              	// exists, otherwise with zeros. It never reaches the status message.
              	heldCall = callList.getConnectedCall();
            	if (heldCall != null && !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),heldCall.getLine(),
            				"Mobility",37);
            	} else {
            		NativeCC.ccSkEvent(0,0, "Mobility",37);
            	}
            	return;

            case 132: // RMVLAST
               	heldCall = callList.getConnectedCall();
            	if (heldCall != null && !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),heldCall.getLine(),
            				"RMVLAST",19);
            		return;
            	}
            	break;
            
            case 131: // CONFLIST
              	heldCall = callList.getConnectedCall();
            	if (heldCall != null &&
            	        !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),
            				heldCall.getLine(), "CONFLIST",
            				30);
            		return;
            	}
            	break;
            case 133: // QRT
              	// QRT also always sends: against the connected non-intercom call, or with zeros.
              	heldCall = callList.getConnectedCall();
            	if (heldCall != null && !isIntercomCall(heldCall)) {
            		NativeCC.ccSkEvent(heldCall.getCallId(),
            				heldCall.getLine(), "QRT",22);
            		return;
            	}
            	NativeCC.ccSkEvent(0, 0, "QRT", 22);
            	return;
            	
            case 134: // CALLBACK
            	// CALLBACK uses the forming call. Without one, it is sent with zeros only if the
            	// call list is empty; otherwise the status message is shown.
            	CallHandle userCall = callList.getFormingCall();
            	if (userCall != null && !isIntercomCall(userCall)) {// check if there is an active call
            		NativeCC.ccSkEvent(userCall.getCallId(),userCall.getLine(),
            				"CALLBACK",20);
            		return;
            	}
            	// Still need to send, if there is no call
        	    if (callList.isEmpty()) {
        	    	NativeCC.ccSkEvent(0,0, "CALLBACK",20);
        	    return;
            	}
            	break;
            case 138: // end all active calls
            	// endAllActiveCalls(true) returns a count. If no call was ended, the status
            	// message is shown.
            	if (callList.endAllActiveCalls(true) > 0) {
            		return;
            	}

             	break;
            case 139: // HLOG
            	NativeCC.ccSkEvent(0, 0, "HLOG",35);
            	return;
            default:
            	break;
        }
        
        // Reached by every break above and by any feature id not handled above.
        callControlStatusSink.showStatus(Phrases.getPhrase(341), 
	               3,
	               4);
    }

	final boolean isIntercomCall(CallHandle c) {
		// A call counts as intercom when its line's featureID is 23.
		if (SipLineProperty.getInstance(c.getLine()).featureID == 
		             23) {
			return true;
		}
		return false;
	}

	/**
	 * A handle with no observed call counts as not chaperone.
	 */
	private boolean isChaperoneCall(CallHandle callHandle)  {
		ObservedCall tcall = callList.get(callHandle);
		
		if(null != tcall) {
			return tcall.isChaperone();
		}
		return false;
	}
	
    /* map the feature ID to CallAgent feature and call CallAgent*/
    final void handleSpeedDialFeature(String speedDial, boolean blf) {
		CallHandle activeCall = null;
        if(!callList.stateIsInSpeedDialIgnoreList()) {
            if (callList.getConnectedCall() == null ) {
    			// An off-hook call gets the number as a feature event, prefixed when blf is true,
    			// and the digit is then reported to JPlatUi.
    			activeCall = callList.getOffHookCall();
    			if (activeCall != null) {
    				if(blf)
                        NativeCC.ccFeatureEvent(activeCall.getLine(), activeCall.getCallId(), BLFPICKUP_SERVICE_URI + 
                                speedDial,1);
                    else
    				    NativeCC.ccFeatureEvent(activeCall.getLine(), activeCall.getCallId(), speedDial,
    						                  1);
                    JPlatUi.dialedDigit(activeCall);
    			} else {
    			    activeCall = callList.getDialingCall();
    			    if (activeCall != null) {
			            // For a call that is already dialing, the whole number is checked first.
			            // If any character has no KeyEvent, nothing is sent, so a partial number
			            // never reaches the call.
			            for (int i = 0; i < speedDial.length(); i++) {
			                if (KeyEvent.fromChar(
			                        speedDial.charAt(i)) == null) {
			                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
			                        TraceDefaults.tr.debug(getClass().getName(),
			                            " ","handleSpeedDialFeature():non-keypad digits present in speeddial number");
			                    }
			                    return;
			                }
			            }
			            for (int i = 0; i < speedDial.length(); i++) {
			                char k = speedDial.charAt(i);
			                NativeCC.ccKeypress(activeCall.getCallId(),
                                    activeCall.getLine(), k);
			            }
    			    } else {
        				// With no off-hook or dialing call, the feature event goes out with zero
        				// line and zero call id.
        				if(blf)
                            NativeCC.ccFeatureEvent(0, 0, BLFPICKUP_SERVICE_URI +
                                    speedDial,1);
                        else
       					    NativeCC.ccFeatureEvent(0, 0, speedDial,
       							                  1);
    			    }
    			}
    			return;
            }
		}
		if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
			TraceDefaults.tr.debug(getClass().getName(), " ", 
			                     "handleSpeedDialFeature():state in ignore list");
		}
    }

    /**
     * If the active call is on the button's line, the press hangs it up or sends the intercom
     * event on it. Otherwise, an intercom event starts on that line, against the whispering call
     * when the button is a whisper.
     */
    final void handleIntercomFeature(LineButton callFeat) {
        int lineNum;
        String iCom;
        CallHandle activeCall = null;
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
        	TraceDefaults.tr.debug(getClass().getName(), " ", 
                    "handleIntercomFeature(): feature Invoked");
        }
        lineNum = callFeat.getLineId();
        iCom = SipLineProperty.getInstance(lineNum).speedDialNumber;
        activeCall = callList.getActiveCall();
        
        if ((activeCall) != null && activeCall.getLine() == lineNum) {
            if(callFeat.isHangup()) {
                NativeCC.ccOnhook(activeCall.getCallId(),lineNum);
            } else {
                NativeCC.ccSkEvent(activeCall.getCallId(),lineNum,
                                  iCom,23);
            }
        } else {
            if(callFeat.isWhisper()) {
                // A whisper press takes the call id from the whispering call rather than using 0.
                NativeCC.ccSkEvent(
                    callList.getWhisperingCall().getCallId(),
                    lineNum, iCom,23);
            } else {
                NativeCC.ccSkEvent(
                    0,lineNum, iCom,23);
            }
        }
    }
    
    /**
     * Checks the active call, or the held call if there is none. A chaperone conference allows
     * only 138. Any other chaperone call allows only 138 and 125. With no call, or no observed
     * call, everything passes.
     */
    private boolean 
    isChaperoneAllowedPLK(int featureId) {
        boolean returnValue = true;

        if(TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ", 
                    "checkChaperoneAllowedEvents");

        /* check which call is connected*/
        CallHandle callHandle = callList.getActiveCall();
        if (callHandle == null) {
            callHandle = callList.getHeldCall();
        }
        if(null != callHandle) {
            ObservedCall tcall = callList.get(callHandle);
            /* 1. For Chaperone Conf, allow only End All Calls. */
            if(null != tcall && tcall.isChaperoneConf()) {
                if(featureId != 138) {
                    if(TraceDefaults.checkLevel(LogLevel.INFO))
                        TraceDefaults.tr.info(getClass().getName(), " ", 
                             "Blocked feature ID " + featureId +
                             ". Reason: It's Chaperone Conference.");
                    returnValue = false;
                }
            } else
            /* 2. For Chaperone call, allow only End All Calls and Conference. */
            if(null != tcall && tcall.isChaperone() &&
               featureId != 138 &&
               featureId != 125
               ) {
                if(TraceDefaults.checkLevel(LogLevel.INFO))
                    TraceDefaults.tr.info(getClass().getName(), " ", 
                         "Blocked feature ID " + featureId +
                         ". Reason: It's Chaperone Call.");
                returnValue = false;
            }
        }

        // The status message is shown here on a block, so handlePLKFeature must return without
        // showing it again.
        if(!returnValue)
            callControlStatusSink.showStatus(Phrases.getPhrase(341),
                    3,
                    4);

        return returnValue;
    }

    /**
     * Only connected observed calls are checked. A chaperone conference allows keys 9 and 74, and
     * another chaperone call also allows 13. A null handle or a non-connected call passes.
     */
    final boolean 
    isChaperoneAllowedSoftkeys(int keyId, CallHandle callHandle) {
        boolean returnValue = true;

        if(TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ",
                    "checkChaperoneAllowedSofykeys");

        if(null != callHandle) {
            ObservedCall tcall = callList.get(callHandle);
            /* Checking against connected calls always */
            if(null != tcall && tcall.isConnected()) {
                /* 1. For Chaperone Conf, allow only keys 9 and 74. */
                if(tcall.isChaperoneConf()) {
                    if(keyId != 9 &&
                            keyId != 74) {
                        if(TraceDefaults.checkLevel(LogLevel.INFO))
                            TraceDefaults.tr.info(getClass().getName(), " ",
                                    "Blocked key ID " + keyId
                                    + ". Reason: It's Chaperone Conference.");
                        returnValue = false;
                    }
                } else
                    /* 2. For Chaperone call, allow only keys 9, 13 and 74. */
                    if(tcall.isChaperone()
                            && keyId != 9
                            && keyId != 13
                            && keyId != 74) {
                        if(TraceDefaults.checkLevel(LogLevel.INFO))
                            TraceDefaults.tr.info(getClass().getName(), " ",
                                    "Blocked feature ID " + keyId
                                    + ". Reason: It's Chaperone Call.");
                        returnValue = false;
                    }
            }
        }

        if(!returnValue) 
        	callControlStatusSink.showStatus(Phrases.getPhrase(341),
                    3,
                    4);

        return returnValue;
    }

    /**
     * When no media path exists (the same condition as getMediaAvail), the listed key ids are
     * blocked with a status message. Other keys, or any key while a path exists, pass.
     */
    final boolean checkAllowedEvents(int keyId) {
        if(TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.info(getClass().getName(),
                    " ", "checkAllowedEvents: speakerOn = " +
                    speakerOn + " headsetOn = " +
                    headsetOn);
        /* Check whether the Media is available, if not don't allow. */
        if(!speakerOn
                && (hookState == HookSwitchFeature.ON_HOOK.getCode())
                && !headsetOn
                /* Not allowed events.*/
                && (keyId == 11 ||	
                    keyId == 5 ||
                    keyId == 2 ||
                    keyId == 102 ||
                    keyId == 1 ||
                    keyId == 18 ||
                    keyId == 34 ||
                    keyId == 17 ||
                    keyId == 16 ||
                    keyId == 10 ||
                    keyId == 15 ||
                    keyId == 74)) {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.tr.info(getClass().getName(), " ", 
                         "Blocked event ID " + keyId +
                          ". Reason: Speaker Disabled.");
            callControlStatusSink.showStatus(Phrases.getPhrase(341),
                    3,
                    4);
            return false;
        }
        return true;
    }
	/* dial the voicemail number of the off-hook line or of the MWI line */
	final void handleMessagesFeature(AppEvent appItem) {
        int lineNum = -1;
        int callId = 0;
        CallHandle activeCall = null;
        if (callList.stateIsInMessagesIgnoreList()) {
        	if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
            TraceDefaults.tr.debug(getClass().getName(), 
			            " ", "handleMessagesFeature: state in ignore list");
			return;
		}

		activeCall = callList.getOffHookCall();
		if (activeCall == null) { 
            BooleanProperty notifyOnPrimaryLine = (BooleanProperty) (propertyManager.getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail"));
            if (notifyOnPrimaryLine != null && notifyOnPrimaryLine.getValue() == true) {
                lineNum = 1;
            } else {
                lineNum = getMwiLine();
            }
			callId = 0;
		} else {
			lineNum = activeCall.getLine();
			callId = activeCall.getCallId();
		}

		// Dials the messages number configured for the chosen line.
		NativeCC.ccFeatureEvent(lineNum, callId, 
		        SipLineProperty.getInstance(lineNum).messagesNumber,4);
	}

    /**
     * Only feature id 22 acts. If the BLF slot is not in use, the connected call is parked there.
     * If it is in use, the parked call is retrieved by speed-dialing the line's retrieval prefix
     * plus the slot number.
     */
    final void handleAssistedDparkFeature(int featureId ,int lineId ) {
        CallHandle connectedCall = null;
        if(!isChaperoneAllowedPLK(featureId)) {
            return;
        }
        if(featureId ==  22) {
            connectedCall = callList.getConnectedCall();
            boolean isInUse = subscriptionHandler.isInUseBLFState(lineId);            
            
            SipLineProperty sp = SipLineProperty.getInstance(lineId);
            if (!isInUse) {
                
                if(connectedCall != null ) {
                    ObservedCall observedCall = callList.get(connectedCall);
                    // Parking needs an observed connected call that is neither barging nor
                    // intercom. Anything else is logged and ignored.
                    if(observedCall == null || 
                            observedCall.isBarging() ||
                            observedCall.isIcom()) {
                        TraceDefaults.tr.error(getClass().getName(), " ",
                                "Ignoring DPark fature key press: " +
                                "Connected Call is Barging or is a intercom" );
                        return;
                    }
                    // Any pending conference or transfer consult is cancelled before the park
                    // event, so the park applies to the connected call alone.
                    cancelFeatureLayer();
                    NativeCC.ccSkEvent(connectedCall.getCallId(),
                            connectedCall.getLine(), "Assisted DPark",47,
                            DPARK_SERVICE_URI + sp.speedDialNumber);
                } else {
                    TraceDefaults.tr.error(getClass().getName(), " ",
                            "Ignoring DPark fature key press: No Connected " +
                            "Call & Park slot empty" );
                }
            } else {
            	
                // check if there is a valid call
                if (connectedCall != null ||
                    callList.stateIsInSpeedDialIgnoreList()) {
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.tr.error(getClass().getName(), " ",
                                "handleSpeedDialFeature():state in ignore list");
                    }
                    return;
                }
                handleSpeedDialFeature(
                     sp.retrievalPrefix +
                                       sp.speedDialNumber ,false);                
            }
    	}
    }
    
    /**
     * Cancels the conference consult call if there is one, otherwise the transfer consult call.
     * With neither, nothing is sent.
     */
    private void cancelFeatureLayer() {
        CallHandle confConsultCall = callList.getConfConsultCall();
        if (confConsultCall == null) {
            confConsultCall = callList.getTrsfConsultCall();
        }
        
        if (confConsultCall != null) {
            NativeCC.ccFeatureEvent(confConsultCall.getLine(),
                                    confConsultCall.getCallId(),
                                    "CANCEL",49);
        }        
    }
    
    /**
     * Turns DND off and commits only when the user is allowed to modify it and it is currently on.
     * In every other case it only logs or does nothing.
     */
    private void disableDND() {
        BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
             "device.settings.config.sipprofile.sipcallfeatures.dndcontrol_usermodifiable");
        if (!p.getValue()) { // looks like an inconistent state..just log
            TraceDefaults.tr.error(getClass().getName(), " ",
                    "disableDND(): incosistent state. user can not modify");
            return;
        }
        BooleanProperty dnd = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        boolean dndActive = dnd.getValue();
        if (dndActive) {
            TraceDefaults.tr.debug(getClass().getName(), " ",
                                                   "turning DND OFF");
            dnd.setValue(false);
            dnd.commit();
        }        
    }
    
    private int getMwiLine() {
		
       ByteArrayProperty p = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.sipprofile.local.mwistatus");
       if (p == null) {
           return 1;
       }
       byte[] mwimask = p.getValue();
       if(TraceDefaults.checkLevel(LogLevel.DEBUG)) 
       TraceDefaults.tr.debug(getClass().getName(), " ",
               "getMwiLine():MWI status="+mwimask);
       // try to find if we have an active mwi line
       for (int x= 1;x<=LineCountConfig.getMaxLines();x++) {
 		   // Byte x-1 belongs to line x, and only a positive byte marks a line.
 		   if (mwimask[x-1] > 0) {
 		       return x;
		   }
	   }
	   // none present simply return line 1..
       return 1; 
	}

	/**
	 * Sets the status text of the application whose id matches the callui appId property. If that
	 * property cannot be read, the current application's id is used instead.
	 */
	final void setCallUiStatus(String status) {
        Application []list = SystemManager.getApplicationManager().getApplications();
        int callui_appId = 0;
        try {
            callui_appId = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.params.appId")).getValue();
        } catch (PropertyException e) {
            if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            	TraceDefaults.tr.debug(getClass().getName(), " ",
                        "setCallUiStatus(): no property named CALLUI_APP_ID");
            }
            callui_appId = (SystemManager.getApplicationManager().getCurrentApplication()).getAppId();
        }
        // The search stops at the first matching application, even when that application has no
        // status object to set.
        for(int i=0;i<list.length;i++) {
            if(   list[i] != null && 
                  list[i].getAppId() == callui_appId ) {
                if(list[i].getStatus() != null ) {
                    list[i].getStatus().setText(status);
                }
                break;
            }
        }
	}


    @Override
    protected int 
    getQueuePriority() {
        return 7;
    }

}

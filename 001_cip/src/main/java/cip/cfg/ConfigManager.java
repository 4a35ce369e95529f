/*
 * Reacts to network, system and link events to decide when the device downloads its configuration
 * and refreshes its security trust lists, and keeps user-visible status messages and alerts in
 * step with those events. Startup runs in two stages: onPreload creates the config session, seeds
 * properties and registers property listeners, and onLoad resolves the other modules' interfaces,
 * caches addresses and starts the session. Most work then arrives through propertyChanged, which
 * detects each IP stack becoming valid and either triggers a download or asks the network module
 * to refresh. Downloads go through tryConfigFileDownload2, which may defer one by 2.5 s using
 * retryTimer, and then through forceConfigUpdate and updateConfigFiles. At most one alert is on
 * screen at a time, tracked in statusMessage.
 */
package cip.cfg;

import cip.app.MessageService;
import cip.app.Notification;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.DelimitedTokenizer;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CertificateService;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.StatusProperty;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.NetworkRefresher;
import cip.system.QueueHandle;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.Timer2;
import cip.system.TimerListener;
import cip.tftp.TftpClient;
import cip.tftp.TftpService;
import cip.vpn.Vpn;
import cip.vpn.VpnClient;

/**
 * Acts as the config module, as the listener for its own property events and as the receiver of
 * retryTimer callbacks, so all these callbacks share the cached state below.
 */
public final class ConfigManager extends SystemModule implements ConfigService, ConfigModule, IPropertyListener, InterfaceProvider, TimerListener {
    // ==================================================================================================================
    // Members
    // ------------------------------------------------------------------------------------------------------------------
    private ConfigSessionBase session;
    /**
     * Queue-side endpoint wrapping this object as an IPropertyListener; property managers are
     * given this endpoint rather than this, so change callbacks arrive through the module queue.
     */
    private SinkEndpoint propertyListener;
    /**
     * Starts false in onPreload and is set true by updateConfigFiles only after updateCtlAndItl
     * returns true.
     */
    private BooleanProperty secValid;
    private CertificateService securityService;
    /**
     * The one notification this module currently shows; showAlert replaces it and clearAlert
     * removes it, so a second alert never stacks on top of the first.
     */
    private Notification statusMessage = null;
    /**
     * Looked up lazily by showAlert on its first use; clearAlert uses it only when statusMessage
     * is non-null, and that state can only follow a showAlert call that has already set it.
     */
    private MessageService messageService = null;
    private PortConfigProperty swPortStatus;
    private IntegerProperty systemState;
    BooleanProperty dhcpAddressReleased;
    BooleanProperty ipv6DhcpAddressReleased;
    private BooleanProperty ipv6DhcpEnabled;
    IPAddressingModeProperty ipAddressingMode;
    IpStacksStateProperty ipStacksState;
    private QueueProxy ipStacksListener;
    NetworkRefresher ipStackService;
    /**
     * Last host addresses seen, read in onLoad before the change listeners are added, so the first
     * change event compares against a real earlier value.
     */
    private String hostIp;
    private String ipv6HostIp;
    /**
     * Validity of each stack as of the last ipstacksstate event; propertyChanged compares these
     * with the new state to act only on the step from invalid to valid.
     */
    private boolean ipv4Valid = false;
    private boolean ipv6Valid = false;
    /**
     * Cached IPv6 TFTP server address; propertyChanged refreshes it only while IPv6 is valid and
     * the session is busy, so otherwise it can lag behind the property.
     */
    private String tftpv6Address;
    private QueueHandle retryTimerHandler;
    /**
     * One-shot timer that defers a config download by 2.5 s; its expiry arrives through
     * retryTimerHandler and reaches timerFired.
     */
    private Timer2 retryTimer;
    private VpnClient vpnService;
    /**
     * Sink registered for ConfigService.family4 and handed out by getInterface in place of this
     * object.
     */
    private ConfigService configInterface;
    /**
     * Handles IP stack notifications from the network module once onLoad has wrapped it in a
     * QueueTask and registered it.
     */
    private QueueKey ipStacksListenerImpl = new ConfigStatusListener(this);

    // ==================================================================================================================
    // Module Framework implementation
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onPreload() {
        // Does nothing unless the base class preload succeeds; on success it registers logging,
        // builds the session, seeds properties and listeners, and publishes this module under
        // ConfigService.
        if (super.onPreload()) {
            LogHelper.registry.register(LogHelper.configKey, LogHelper.configFlags);
            
            PropertyManagerServices p = SystemManager.getPropertyManager();
            // The session is bound to this module's queue manager, so its work shares the queue
            // that delivers property events.
            session = ConfigFactory.createSession(getQueueManager());

            // Each of these three properties is added with a default only when missing, so values
            // already present are kept on reload.
            if (!p.propertyExists("device.settings.security.securityMode2")) {
                p.addProperty(new SecurityModeProperty(), "device.settings.security.securityMode2", true);
            }

            if (!p.propertyExists("device.settings.network.devicetype")) {
                p.addProperty(new IntegerProperty(DefaultConfigAccess.getDefaultPort()), "device.settings.network.devicetype",
                        false);
            }

            if (!p.propertyExists("device.settings.config.encrConfig")) {
                p.addProperty(new BooleanProperty(false), "device.settings.config.encrConfig", true);
            }

            // The session is initialized before any listener is registered, so no property event
            // can reach it half-built.
            session.initialize();
            // All the addListener calls below pass this endpoint, so the events are queued and
            // then dispatched back into propertyChanged.
            propertyListener = getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);
            // A fresh false value is published on every preload, so a security update must succeed
            // again before it turns true.
            secValid = new BooleanProperty(false);
            p.addProperty(secValid, "device.settings.network.secvalid", false);
            p.addListener((IPropertyListener) propertyListener, "device.kernel.messages");
            p.addListener((IPropertyListener) propertyListener, "device.settings.network.ipstacksstate");
            p.addListener((IPropertyListener) propertyListener, "device.system.systemstate");
            p.addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6tftpaddress1");
            p.addListener((IPropertyListener) propertyListener, "device.config.io.dscp.config");
            // Reads the stack state once here to seed ipv4Valid and ipv6Valid; without that seed
            // the first ipstacksstate event would see a rising edge for a stack that was already
            // valid.
            ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
            ipv4Valid = ipStacksState.isIpv4Valid();
            ipv6Valid = ipStacksState.isIpv6Valid();
            systemState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            ipAddressingMode = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
            // The returned sink becomes configInterface, which getInterface returns to callers
            // asking for ConfigService and which onUnload unregisters.
            configInterface = (ConfigService) getQueueManager().createEndpoint(new ConfigMessageSink(this), ConfigService.family4);

            try {
                // Moves the reset cause into lastresetcause2: when resetcause exists its value is
                // copied and committed and the property is then removed, so the copy happens once;
                // when it is absent, 463 is stored instead.
                IntegerProperty lastResetCause = (IntegerProperty) IntegerProperty.getProperty("device.status.lastresetcause2");

                if (lastResetCause != null) {
                    if (!SystemManager.getPropertyManager().propertyExists("device.status.resetcause")) {
                        lastResetCause.setValue(463);
                        lastResetCause.commit();
                    } else {
                        IntegerProperty resetCause = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.status.resetcause");
                        lastResetCause.setValue(resetCause.getValue());
                        lastResetCause.commit();
                        SystemManager.getPropertyManager().removeProperty(resetCause);
                    }
                }
            } catch (PropertyException e) {
                // A failed property lookup or commit is only logged, and preload still reports
                // success.
                if (LogHelper.isEnabled(LogLevel.WARN)) {
                    LogHelper.logger.warn(this.getClass().getName(), "onPreload", e.toString());
                }
            }

            // Registration comes last, so other modules can look up ConfigService only once setup
            // above is complete.
            SystemManager.registerModuleClass(ConfigService.class, this);
            SystemManager.registerModuleClass(ConfigModule.class, this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean usesSimpleQueue() {
        // Always false for this module; the choice is passed to the base module framework.
        return false;
    }

    /**
     * Runs after every module's preload, so the CertificateService and NetworkRefresher lookups
     * below can find their modules; returns false only when the base load fails.
     */
    @Override
    public boolean onLoad() {
        if (super.onLoad()) {
            securityService = (CertificateService) SystemManager.getModuleForClass(CertificateService.class).getInterface(CertificateService.class);
            ipStackService = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
            // The QueueTask runs ipStacksListenerImpl on this module's queue, and the network
            // module is then told to notify that proxy.
            ipStacksListener = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(ipStacksListenerImpl), QueueKey.family);
            ipStackService.subscribe(ipStacksListener);
            // Timer callbacks are routed through a ManagerListener on this module's queue, so
            // timerFired runs on the same queue as property events.
            retryTimerHandler = (QueueHandle) getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);
            retryTimer = new Timer2(retryTimerHandler, "ConfigManager");
            // Both host addresses are read before their listeners are added at the next steps, so
            // propertyChanged always has an earlier value to compare with.
            hostIp = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress")).getValue();
            ipv6HostIp = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress")).getValue();
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.hostipaddress");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6hostipaddress");
            dhcpAddressReleased = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
            ipv6DhcpAddressReleased = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
            ipv6DhcpEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
            tftpv6Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1")).getValue();
            swPortStatus = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            // The link-status listener is attached to the property itself rather than through the
            // property manager by name, and onUnload detaches it the same way.
            swPortStatus.addListener((IPropertyListener) propertyListener);
            // Calls the handler once directly so the current link state, such as no link, is shown
            // without waiting for the next change.
            propertyChanged(swPortStatus);
            ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).addListener((IPropertyListener) propertyListener);
            // Replays the kernel messages that already exist so their status entries are posted at
            // load time.
            propertyChanged((StringProperty) SystemManager.getPropertyManager().getProperty("device.kernel.messages"));
            // The session starts only after every listener and cached value above is in place.
            session.start();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Closes the session first, then detaches the listeners and sinks registered during preload
     * and load, and lets the base class finish last.
     */
    @Override
    public void onUnload() {
        session.close();
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.config.io.dscp.config");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.kernel.messages");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.system.systemstate");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.network.ipv6tftpaddress1");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.network.hostipaddress");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener, "device.settings.network.ipv6hostipaddress");
        ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).removeListener((IPropertyListener) propertyListener);
        swPortStatus.removeListener((IPropertyListener) propertyListener);
        ipStacksState.removeListener((IPropertyListener) propertyListener);
        getQueueManager().releaseEndpoint(propertyListener);
        SystemManager.unregisterModuleClass(ConfigService.class);
        SystemManager.unregisterModuleClass(ConfigModule.class);
        getQueueManager().releaseEndpoint((SinkEndpoint) configInterface);
        ipStackService.unsubscribe(ipStacksListener);
        getQueueManager().releaseEndpoint(ipStacksListener);
        getQueueManager().releaseEndpoint(retryTimerHandler);
        LogHelper.registry.unregister(LogHelper.configKey);
        super.onUnload();
    }

    // ==================================================================================================================
    // Custom Method implementation
    // ------------------------------------------------------------------------------------------------------------------
    private void showStatusMessage(String phrase, String diagnostics) {
        // An empty phrase posts nothing, so callers may pass the empty string to mean there is no
        // message; the diagnostics text is only logged.
        if (!phrase.equals("")) {
            StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            messages.addTimestampedValue(phrase);
            if (LogHelper.isEnabled(LogLevel.INFO)) {
                LogHelper.logger.info(this.getClass().getName(), "?", "UI Status Message: " + diagnostics);
            }
        }
    }

    /**
     * Adds status entries for DNS and TFTP setup problems, for each stack that is both enabled and
     * valid, and for kernel message codes 5 and 9; each problem found is posted separately.
     */
    private void checkDnsAndTftpConfig() {
        String phrase = "";
        String diagnostics = "";
        StringProperty messages = (StringProperty) SystemManager.getPropertyManager().getProperty("device.kernel.messages");
        // The kernel messages value is a comma-separated list of integer codes; a token that is
        // not a number makes Integer.parseInt throw NumberFormatException out of this method.
        DelimitedTokenizer st = new DelimitedTokenizer(messages.getValue(), ",");
        int msgCount = st.countTokens();
        int errorCode = 0;
        if (LogHelper.isEnabled(LogLevel.DEBUG)) {
            LogHelper.logger.debug(this.getClass().getName(), "?", "Check for kernel messages:" + messages.getValue());
        }

        for (int i = 0; i < msgCount; ++i) {
            errorCode = Integer.parseInt((String) st.nextToken());
            switch (errorCode) {
            case 5:
                // Code 5 is reported only for IPv4 and code 9 only for IPv6, and each only when
                // that stack is enabled and valid.
                if (ipAddressingMode.isIpv4Enabled() && ipStacksState.isIpv4Valid()) {
                    phrase = Phrases.getPhrase(406) + ": " + Phrases.getPhrase(776);
                    diagnostics = "DNS Unknown IPv4 Host: TFTP Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
                break;
            case 9:
                if (ipAddressingMode.isIpv6Enabled() && ipStacksState.isIpv6Valid()) {
                    phrase = Phrases.getPhrase(1111) + ": " + Phrases.getPhrase(776);
                    diagnostics = "DNS Unknown IPv6 Host: TFTP Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
            }
        }
        // With DHCP on, only the first DNS server is checked; with a static setup, the warning
        // appears only if all five entries are empty.
        if (ipAddressingMode.isIpv4Enabled() && ipStacksState.isIpv4Valid()) {
            BooleanProperty dhcp = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
            StringProperty dns1 = (StringProperty) Property.getProperty("device.settings.network.dnsserver1");

            if (dhcp.getValue()) {
                if (dns1.getValue().length() == 0) {
                    phrase = Phrases.getPhrase(408);
                    diagnostics = "No IPv4 DNS Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
            } else {
                StringProperty dns2 = (StringProperty) Property.getProperty("device.settings.network.dnsserver2");
                StringProperty dns3 = (StringProperty) Property.getProperty("device.settings.network.dnsserver3");
                StringProperty dns4 = (StringProperty) Property.getProperty("device.settings.network.dnsserver4");
                StringProperty dns5 = (StringProperty) Property.getProperty("device.settings.network.dnsserver5");

                if (dns1.getValue().length() == 0 && dns2.getValue().length() == 0 && dns3.getValue().length() == 0
                        && dns4.getValue().length() == 0 && dns5.getValue().length() == 0) {
                    phrase = Phrases.getPhrase(408);
                    diagnostics = "No IPv4 DNS Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
            }

            // An empty first TFTP address posts its own message, separately from any DNS message
            // above.
            StringProperty tftpServer1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
            if (tftpServer1.getValue().length() == 0) {
                phrase = Phrases.getPhrase(1116);
                diagnostics = "No IPv4 TFTP Server";
                this.showStatusMessage(phrase, diagnostics);
            }
        }

        // For IPv6, "::" counts as unset instead of the empty string; with DHCPv6 off, both DNS
        // entries must be "::" to warn.
        if (ipAddressingMode.isIpv6Enabled() && ipStacksState.isIpv6Valid()) {
            BooleanProperty dhcpv6 = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
            StringProperty dns1v6 = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver1");
            if (dhcpv6.getValue()) {
                if (dns1v6.getValue().equals("::")) {
                    phrase = Phrases.getPhrase(1110);
                    diagnostics = "No IPv6 DNS Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
            } else {
                StringProperty dns2v6 = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver2");
                if (dns1v6.getValue().equals("::") && dns2v6.getValue().equals("::")) {
                    phrase = Phrases.getPhrase(1110);
                    diagnostics = "No IPv6 DNS Server";
                    this.showStatusMessage(phrase, diagnostics);
                }
            }

            // As for IPv4, a missing IPv6 TFTP address is reported on its own.
            StringProperty tftpServer1v6 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
            if (tftpServer1v6.getValue().equals("::")) {
                phrase = Phrases.getPhrase(1113);
                diagnostics = "No IPv6 TFTP Server";
                this.showStatusMessage(phrase, diagnostics);
            }
        }
    }

    /**
     * Posts any DNS/TFTP warnings, then updates the session only if some stack can be used and the
     * CTL/ITL step returns true; this path may block through updateCtlAndItl.
     */
    public void updateConfigFiles() {
        this.checkDnsAndTftpConfig();
        if (LogHelper.isEnabled(LogLevel.NOTICE)) {
            LogHelper.logger.notice(this.getClass().getName(), "?", "Starting CTL/config file updating");
        }

        // Unlike startService, this path runs the trust list update first, and secValid is set
        // only when that update succeeds.
        if (this.isConfigUpdatePossible()) {
            if (this.updateCtlAndItl()) {
                secValid.setValue(true);
                session.update();
            }
        } else if (LogHelper.isEnabled(LogLevel.NOTICE)) {
            LogHelper.logger.notice(this.getClass().getName(), "?", "No valid IP Address, cannot update config (2)");
        }
    }

    // ==================================================================================================================
    // Config implementation
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public void resumeService() {
        // Passes straight through to the session; updateCtlAndItl also calls this when an ITL
        // failure occurs in emcc mode.
        session.resume();
    }

    @Override
    public void saveConfig() {
        session.save();
    }

    @Override
    public void loadConfig() {
        session.load();
    }

    @Override
    public int queryValue(int param) {
        // Returns whatever the session's execute returns for the given parameter.
        return session.execute(param);
    }

    @Override
    public int getCurrent() {
        return session.getCurrent();
    }

    @Override
    public void update(int count) {
        session.update(count);
    }

    /**
     * Fulfils a factory reset request: the kept configuration is erased, so the phone starts
     * with the defaults and downloads its configuration anew.
     */
    void factoryReset() {
        session.erase();
    }

    // ==================================================================================================================
    // Interface implementation
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public void stopService() {
        // Sends execute(1) to the session and then runs the full check and update path, so the
        // update is skipped when no stack can be used.
        session.execute(1);
        this.updateConfigFiles();
    }

    public void forceConfigUpdate() {
        // Same as stopService except that the session receives execute(0); both
        // tryConfigFileDownload2 and timerFired come here.
        session.execute(0);
        this.updateConfigFiles();
    }

    @Override
    public void startService() {
        // Updates the session directly without the DNS/TFTP checks or the CTL/ITL step, and only
        // when isConfigUpdatePossible allows it.
        if (this.isConfigUpdatePossible()) {
            session.update();
        } else if (LogHelper.isEnabled(LogLevel.NOTICE)) {
            LogHelper.logger.notice(this.getClass().getName(), "?", "No valid IP Address, cannot update config (1)");
        }
    }

    // ==================================================================================================================
    // IPropertyListener implementation
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public void propertyChanged(Property p) {
        // Dispatches on the property name. Each branch either posts status messages, starts or
        // defers a config download, asks for a network refresh or soft reset, or commits
        // provisional values.
        String propertyName = p.getName();
        // Both are looked up on every event, but only the kernel-message and host-address branches
        // use them; resetCause values set here are not committed in this method.
        IntegerProperty resetCause = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.status.lastresetcause2");
        EnhancedAlarmInfo infoResetCause = (EnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");

        if (LogHelper.isEnabled(LogLevel.NOTICE)) {
            LogHelper.logger.notice(this.getClass().getName(), "?", "--->ConfigManager PropertyChanged: " + propertyName);
        }

        // Each recognised code posts one status entry; timeouts and released addresses also record
        // a reset cause and a deregistration reason.
        if (propertyName.equals("device.kernel.messages")) {
            StringProperty messages = (StringProperty) p;
            DelimitedTokenizer st = new DelimitedTokenizer(messages.getValue(), ",");
            int msgCount = st.countTokens();
            int errorCode = 0;
            String phrase = "";
            String diagnostics = "";

            for (int i = 0; i < msgCount; ++i) {
                errorCode = Integer.parseInt((String) st.nextToken());
                phrase = "";
                diagnostics = "";

                // The phrase and diagnostics are reset for each token, so an entry is posted only
                // for the code just read.
                if (errorCode == 1) {
                    phrase = Phrases.getPhrase(456);
                    diagnostics = "Duplicate IPv4 Address";
                } else if (errorCode == 6) {
                    phrase = Phrases.getPhrase(1109) + ", DHCP6";
                    diagnostics = "Duplicate IPv6 Address, DHCP6)";
                } else if (errorCode == 10) {
                    phrase = Phrases.getPhrase(1109) + ", RA";
                    diagnostics = "Duplicate IPv6 Address, RA)";
                } else if (errorCode == 2) {
                    phrase = Phrases.getPhrase(402);
                    diagnostics = "IPv4 DHCP Timeout";
                    resetCause.setValue(402);
                    infoResetCause.setLastDeregistrationReason(41);
                } else if (errorCode == 7) {
                    phrase = Phrases.getPhrase(1112);
                    diagnostics = "IPv6 DHCP Timeout";
                    resetCause.setValue(1112);
                    infoResetCause.setLastDeregistrationReason(40);
                } else if (errorCode == 3) {
                    phrase = Phrases.getPhrase(455);
                    diagnostics = "IPv4 Address Released";
                    resetCause.setValue(455);
                    infoResetCause.setLastDeregistrationReason(39);
                } else if (errorCode == 8) {
                    phrase = Phrases.getPhrase(980);
                    diagnostics = "IPv6 Address Released";
                    resetCause.setValue(980);
                    infoResetCause.setLastDeregistrationReason(38);
                } else {
                    // Any code other than those handled above and 4 is skipped with continue, so
                    // it posts nothing.
                    if (errorCode != 4) {
                        continue;
                    }

                    phrase = Phrases.getPhrase(411);
                    diagnostics = "No Default Router";
                }

                this.showStatusMessage(phrase, diagnostics);
            }
        } else if (p.getName().equals("device.settings.network.ipstacksstate")) {
            if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                LogHelper.logger.notice(this.getClass().getName(), "?", "ConfigManager IP_STACKS_STATE changed");
                LogHelper.logger.notice(this.getClass().getName(), "?", "  IPv4 state=" + ((IpStacksStateProperty) p).getIpv4State());
                LogHelper.logger.notice(this.getClass().getName(), "?", "  IPv6 state=" + ((IpStacksStateProperty) p).getIpv6State());
            }

            boolean isConfigBusy;
            // Read once before either stack is handled, so both use the same busy state even if
            // handling the first stack changes it.
            isConfigBusy = session.isBusy();
            // IPv6 is handled before IPv4; for example, if both become valid in one event while
            // the session is idle, tryConfigFileDownload2 runs twice, first with "IPv6 VALID".
            boolean previousIpv6Valid = this.ipv6Valid;
            this.ipv6Valid = ((IpStacksStateProperty) p).isIpv6Valid();
            if (this.ipv6Valid) {
                // Only the step from invalid to valid acts; a repeated event with IPv6 still valid
                // does nothing, and while the session is busy a refresh is requested with 1
                // instead of downloading.
                if (!previousIpv6Valid) {
                    this.logStateSnapshot("IPv6 VALID");
                    if (!isConfigBusy) {
                        this.tryConfigFileDownload2("IPv6 VALID");
                    } else {
                        ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).dualStackPhoneResetRequest2(1);
                    }
                }
            } else if (!swPortStatus.isLinkDown() && ipAddressingMode.isIpv6Enabled()) {
                // Reports why no address exists only while the link is up and IPv6 is enabled;
                // link-down cases are left to the swportstatus branch.
                this.reportMissingAddresses();
            }

            // Same edge detection as for IPv6, except that a busy session triggers
            // requestRefresh(0).
            boolean previousIpv4Valid = this.ipv4Valid;
            this.ipv4Valid = ((IpStacksStateProperty) p).isIpv4Valid();
            if (this.ipv4Valid) {
                if (!previousIpv4Valid) {
                    if (FeatureConfig.isUnsupported()) {
                        vpnService = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
                        // With VPN state 4 the network module is soft reset; with state 0 the
                        // state is set to 1 and the VPN is disconnected; other states leave the
                        // VPN alone.
                        if (Vpn.vpnState.getValue() == 4) {
                            if (LogHelper.isEnabled(LogLevel.DEBUG)) {
                                LogHelper.logger.debug(this.getClass().getName(), "?", "IP Stack came up,  sending soft reset ");
                            }

                            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).softResetRequest2();
                        } else if (Vpn.vpnState.getValue() == 0) {
                            Vpn.vpnState.setValue(1);
                            vpnService.disconnect();
                        }
                    }

                    this.logStateSnapshot("IPv4 VALID");
                    if (!isConfigBusy) {
                        this.tryConfigFileDownload2("IPv4 VALID");
                    } else {
                        ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).dualStackPhoneResetRequest2(0);
                    }
                }
            } else if (!swPortStatus.isLinkDown() && ipAddressingMode.isIpv4Enabled()) {
                this.reportMissingAddresses();
            }
        } else if (p.getName().equals("device.system.systemstate")) {
            this.logStateSnapshot("SYSTEM_STATE");
            // Acts only when the system state becomes 3; other values just log a snapshot.
            if (((IntegerProperty) p).getValue() == 3) {
                if (FeatureConfig.isUnsupported()) {
                    vpnService = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
                    Vpn.vpnState.setValue(1);
                    vpnService.disconnect();
                }

                // With no valid stack, a live link shows why addresses are missing, while a dead
                // link reruns the swportstatus branch so the no-link alert appears.
                if (ipStacksState.isAnyStackValid()) {
                    this.tryConfigFileDownload2("SYSTEM_STATE");
                } else if (!swPortStatus.isLinkDown()) {
                    this.reportMissingAddresses();
                } else {
                    this.propertyChanged(swPortStatus);
                }
            }
        } else if (p.getName().equals("device.settings.network.swportstatus")) {
            this.logInfo("ConfigManager PropertyChanged: " + p.getName());
            // Link down shows an alert and also posts a timestamped entry; link up clears whatever
            // alert this module currently shows.
            if (swPortStatus.isLinkDown()) {
                this.logInfo("ConfigManager PropertyChanged: " + p.getName() + " linkState=isNoLink");
                this.showAlert(Phrases.getPhrase(789), 0, 0, 0);
                StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                messages.addTimestampedValue(Phrases.getPhrase(789));
            } else {
                this.logInfo("ConfigManager PropertyChanged: " + p.getName() + " linkState=Link");
                this.clearAlert();
            }

            this.logInfo("ConfigManager PropertyChanged: " + p.getName() + " calling linkState.isRPCInvalidConfiguration()");
            // Checked after the link state, so this alert replaces the no-link alert when both
            // apply, because showAlert clears the earlier one.
            if (swPortStatus.isRpcInvalidConfiguration()) {
                this.logInfo("ConfigManager PropertyChanged: " + p.getName() + " isRPCInvalidConfiguration=true");
                this.showAlert(Phrases.getPhrase(1183), 0, 0, 0);
                StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                messages.addTimestampedValue(Phrases.getPhrase(1183));
            }
        } else if (p.getName().equals("device.config.io.dscp.config")) {
            ((TftpService) SystemManager.getModuleForClass(TftpClient.class)).setTypeOfService(((IntegerProperty) p).getValue());
        } else if (p.getName().equals("device.settings.network.hostipaddress")) {
            // The cache is updated before the comparison, so the next event compares against this
            // value.
            String oldHostIp = this.hostIp;
            this.hostIp = ((StringProperty) p).getValue();

            if (!oldHostIp.equals(this.hostIp)) {
                if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                    LogHelper.logger.notice(this.getClass().getName(), "HOST_IP propertyChanged", "oldIp=" + oldHostIp + " current ip=" + this.hostIp);
                }

                // An empty or null new address records deregistration reason 16 even when no reset
                // follows.
                if (this.hostIp == null || this.hostIp.equals("")) {
                    infoResetCause.setLastDeregistrationReason(16);
                }

                // Nothing happens when IPv4 is enabled but not valid; only the disabled case is
                // logged.
                if (ipAddressingMode.isIpv4Enabled()) {
                    if (ipStacksState.isIpv4Valid()) {
                        // On a dual-stack device, a refresh is requested with 0; otherwise the
                        // outcome depends on the VPN feature and encryption, and without
                        // encryption 1 a property fetch is triggered.
                        if (ipStacksState.isIpv6Valid()) {
                            if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                                LogHelper.logger.notice(this.getClass().getName(), "propertyChanged", "IPv4 address changed while it's still valid on a dual stacked phone - upcoming reset ");
                            }

                            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).dualStackPhoneResetRequest2(0);
                        } else if (FeatureConfig.isUnsupported()) {
                            vpnService = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);

                            VpnClient vpnService = this.vpnService;
                            if (vpnService.getEncryption() == 1) {
                                IntegerProperty vpnState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.state");
                                // With VPN encryption 1, a soft reset happens only when the VPN
                                // state property equals 4; any other value is just logged.
                                if (vpnState.getValue() == 4) {
                                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                                        LogHelper.logger.info(this.getClass().getName(), "?", "VPN is enabled and connected, sending soft reset ");
                                    }

                                    ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).softResetRequest2();
                                } else if (LogHelper.isEnabled(LogLevel.INFO)) {
                                    LogHelper.logger.info(this.getClass().getName(), "?", "VPN is enabled and not connected, not sending soft reset ");
                                }
                            } else {
                                if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                                    LogHelper.logger.notice(this.getClass().getName(), "propertyChanged", "Sending a property fetch request because the IPv4 address changed while the stack is valid");
                                }

                                SystemManager.getPropertyManager().triggerFetch();
                            }
                        } else {
                            if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                                LogHelper.logger.notice(this.getClass().getName(), "propertyChanged", "Sending a property fetch request because the IPv4 address changed while the stack is valid");
                            }

                            SystemManager.getPropertyManager().triggerFetch();
                        }
                    }
                } else if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                    LogHelper.logger.notice(this.getClass().getName(), "?", "..no reset, the IPv4 stack is turned off");
                }
            }
        } else if (p.getName().equals("device.settings.network.ipv6hostipaddress")) {
            // Same pattern as the IPv4 branch, but action also needs DHCPv6 enabled, and a
            // dual-stack device requests a refresh with 1.
            String oldIpv6HostIp = this.ipv6HostIp;
            this.ipv6HostIp = ((StringProperty) p).getValue();

            if (!oldIpv6HostIp.equals(this.ipv6HostIp)) {
                if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                    LogHelper.logger.notice(this.getClass().getName(), "IPV6_HOST_IP propertyChanged", "oldIp=" + oldIpv6HostIp + " current ip=" + this.ipv6HostIp);
                }

                if (this.ipv6HostIp == null || this.ipv6HostIp.equals("")) {
                    infoResetCause.setLastDeregistrationReason(16);
                }

                if (ipAddressingMode.isIpv6Enabled()) {
                    // Acts only when IPv6 is valid and DHCPv6 is on; a static IPv6 address change
                    // therefore never triggers a refresh or fetch.
                    if (ipStacksState.isIpv6Valid() && ipv6DhcpEnabled.getValue()) {
                        if (ipStacksState.isIpv4Valid()) {
                            if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                                LogHelper.logger.notice(this.getClass().getName(), "propertyChanged", "IPv6 address changed while it's still valid on a dual stacked phone - upcoming reset");
                            }

                            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).dualStackPhoneResetRequest2(1);
                        } else {
                            if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                                LogHelper.logger.notice(this.getClass().getName(), "propertyChanged", "Sending a property fetch request because the IPv6 address changed while the stack is valid");
                            }

                            SystemManager.getPropertyManager().triggerFetch();
                        }
                    }
                } else if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                    LogHelper.logger.notice(this.getClass().getName(), "?", "..no reset, the IPv6 stack is turned off");
                }
            }
        } else if (p.getName().equals("device.settings.network.ipv6tftpaddress1")) {
            // The cache and the soft reset are handled only while IPv6 is valid and a config
            // session is busy; a new value of "::" updates the cache without a reset.
            if (ipStacksState.isIpv6Valid() && session.isBusy()) {
                String oldTftpv6Address = this.tftpv6Address;
                this.tftpv6Address = ((StringProperty) p).getValue();
                if (!this.tftpv6Address.equals("::")) {
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "propertyChanged", "TFTPv6 server changed " + oldTftpv6Address + " -> " + this.tftpv6Address + " ..upcoming soft reset");
                    }

                    ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).softResetRequest2();
                }
            }
        } else if (p.getName().equals("device.callagent.callcount") && ((IntegerProperty) p).getValue() == 0) {
            // When the call count reaches 0, any provisional switch and PC port remote config
            // values are committed.
            IntegerProperty swCfgProvisionalValue = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
            IntegerProperty pcCfgProvisionalValue = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
            if (swCfgProvisionalValue.getProvisionalIF().hasProvisionalValue()) {
                this.logInfo("ConfigManager PropertyChanged: Commiting device.settings.network.swportconfig");
                swCfgProvisionalValue.getProvisionalIF().commitProvisionalValue();
            }

            if (pcCfgProvisionalValue.getProvisionalIF().hasProvisionalValue()) {
                this.logInfo("ConfigManager PropertyChanged: Commiting device.settings.network.pcportconfig");
                pcCfgProvisionalValue.getProvisionalIF().commitProvisionalValue();
            }
        }

        // Logged for every event, including names that match no branch.
        this.logInfo("<---ConfigManager PropertyChanged: " + propertyName);
    }

    @Override
    public void propertyAdded(Property p) {
        // A dscp property that is added later gets the same handling as a change, so its value is
        // applied as soon as it exists.
        if (p.getName().equals("device.config.io.dscp.config")) {
            this.propertyChanged(p);
        }
    }

    /**
     * Removals need no action here.
     */
    @Override
    public void propertyRemoved(Property p) {
        /* empty */
    }

    @Override
    public void pauseService() {
        // Pauses the session and then deletes securityMode2, which onPreload recreates with a
        // default if it is missing; a PropertyException is only logged.
        session.pause();

        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2");
        } catch (PropertyException e) {
            if (LogHelper.isEnabled(LogLevel.WARN)) {
                LogHelper.logger.warn(this.getClass().getName(), "?", e.toString());
            }
        }

    }

    @Override
    public SystemListener getInterface(Class i) {
        SystemListener listener;
        // ConfigService requests get the registered sink rather than this object; every other
        // interface is resolved by the base class.
        if (i.equals(ConfigService.class)) {
            listener = configInterface;
        } else {
            listener = super.getInterface(i);
        }

        return listener;
    }

    /**
     * Starts a config download only when the system state is 3 and some stack is valid. A single
     * valid stack is held back 2.5 s so a second stack can join the same download.
     */
    private void tryConfigFileDownload2(String Property) {
        if (LogHelper.isEnabled(LogLevel.DEBUG)) {
            LogHelper.logger.debug(this.getClass().getName(), "?", "tryConfigFileDownload(): received Property=" + Property);
        }

        if (systemState.getValue() == 3 && ipStacksState.isAnyStackValid()) {
            int minimumDelay;
            // When the VPN feature check passes and VPN encryption is 1, no download is started at
            // all.
            if (FeatureConfig.isUnsupported()) {
                vpnService = (VpnClient) SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);
                VpnClient vpnService = this.vpnService;
                if (vpnService.getEncryption() == 1) {
                    return;
                }
            }

            // If no addressing mode is enabled, the timer logic is skipped and the update runs at
            // once.
            if (ipAddressingMode.isAnyEnabled()) {
                minimumDelay = 1;

                // Only a system-state trigger with both stacks already valid skips the delay; for
                // example, "SYSTEM_STATE" with IPv4 and IPv6 valid gives 0 and the update runs
                // immediately.
                if (Property.equals("SYSTEM_STATE") && ipStacksState.isIpv4Valid() && ipStacksState.isIpv6Valid()) {
                    minimumDelay = 0;
                }

                if (minimumDelay != 0) {
                    // Trace: IPv4 turns valid, the timer is not running, so it starts for 2500 ms
                    // and the method returns; if IPv6 turns valid within that window, the timer is
                    // running, so it is cancelled and the update runs now instead of in
                    // timerFired.
                    if (!retryTimer.isRunning()) {
                        if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                            LogHelper.logger.notice(this.getClass().getName(), "?", "tryConfigFileDownload(): 1 IP stack up, starting timer");
                        }

                        retryTimer.restart(2500L, 1);
                        return;
                    }

                    if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                        LogHelper.logger.notice(this.getClass().getName(), "?", "tryConfigFileDownload(): 2 IP stacks up, stopping timer");
                    }

                    retryTimer.cancel();
                }
            }

            // Reached either without any delay or right after the timer is cancelled; a started
            // timer reaches the update later through timerFired.
            this.forceConfigUpdate();
        }
    }

    // ==================================================================================================================
    // Timer Listener implementation
    // ------------------------------------------------------------------------------------------------------------------
    @Override
    public void timerFired(Timer2 src) {
        // The deferred download from tryConfigFileDownload2 arrives here.
        this.forceConfigUpdate();
    }

    /**
     * A cancelled timer needs no follow-up, because the cancelling path calls forceConfigUpdate
     * itself.
     */
    @Override
    public void timerCanceled(Timer2 src) {
        /* empty */
    }

    // ==================================================================================================================
    // Private function implementations
    // ------------------------------------------------------------------------------------------------------------------
    private boolean updateCtlAndItl() {
        // Calls updateCTL up to four times; any recognised result posts its message and stops,
        // while other results retry. Returns true unless an ITL failure happens in emcc mode.
        int loopContDisabler = 0;
        boolean flag = true;
        boolean itlInstallFailure = false;
        // Used as both the alert delay and the sleep time in milliseconds after result 5, so four
        // such results can block this thread for about 16 seconds plus the update time.
        int dafDelay = 4000;

        while (true) {
            while (loopContDisabler < 4) {
                // A busy alert is shown around each updateCTL call and cleared as soon as the call
                // returns.
                this.showAlert(Phrases.getPhrase(1156), 1, -1, 0);
                int result = securityService.updateCTL();
                if (LogHelper.isEnabled(LogLevel.NOTICE)) {
                    LogHelper.logger.notice(this.getClass().getName(), "?", "ConfigManager updateCTL() rc=" + result + " retryCount=" + loopContDisabler);
                }

                // Counted before the result is examined, so the fourth call ends the loop whatever
                // it returns.
                ++loopContDisabler;
                this.clearAlert();
                if (result == 0) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1170));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "CTL and/or ITL updated");
                    }
                    break;
                } else if (result == 9) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1157));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "CTL and ITL installed");
                    }
                    break;
                } else if (result == 7) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(739));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "CTL installed");
                    }
                    break;
                } else if (result == 8) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1158));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "ITL installed");
                    }
                    break;
                } else if (result == 2) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1159));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "No TL installed");
                    }
                    break;
                } else if (result == 10) {
                    // Results 10 and 6 mark an ITL failure, and the emcc check below may use that
                    // to return false.
                    itlInstallFailure = true;
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1161));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "TL update failed");
                    }
                    break;
                } else if (result == 1) {
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(737));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "CTL update failed");
                    }
                    break;
                } else if (result == 6) {
                    itlInstallFailure = true;
                    StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    messages.addTimestampedValue(Phrases.getPhrase(1160));
                    if (LogHelper.isEnabled(LogLevel.INFO)) {
                        LogHelper.logger.info(this.getClass().getName(), "?", "ITL update failed");
                    }
                    break;
                } else {
                    // Result 5 posts a message and shows an alert delayed by dafDelay, then sleeps
                    // for the same time before retrying; any other unlisted result retries at
                    // once.
                    if (result == 5) {
                        StatusProperty messages = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                        messages.addTimestampedValue(Phrases.getPhrase(1161));
                        if (LogHelper.isEnabled(LogLevel.INFO)) {
                            LogHelper.logger.info(this.getClass().getName(), "?", "TL update failed");
                        }

                        this.showAlert(Phrases.getPhrase(1161), 0, -1, dafDelay);

                        try {
                            // Any exception from the sleep, including an interruption, is only
                            // logged, and the loop carries on.
                            Thread.sleep((long) dafDelay);
                        } catch (Exception e) {
                            if (LogHelper.isEnabled(LogLevel.DEBUG)) {
                                LogHelper.logger.debug(this.getClass().getName(), "?", e.toString());
                            }
                        }

                        this.clearAlert();
                    }

                    if (loopContDisabler == 4) {
                        break;
                    }
                }
            }

            this.clearAlert();
            BooleanProperty cfg = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
            BooleanProperty cfg2 = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
            // Returns false only if an ITL failure was seen, both emcc properties are true and the
            // session reports emcc enabled; the session is then resumed and updateConfigFiles
            // skips the session update.
            if (itlInstallFailure && cfg.getValue() && cfg2.getValue() && session.isEmccEnabled()) {
                flag = false;
                LogHelper.logger.error(this.getClass().getName(), "?", "ITL file update failed in emcc mode, phone will auto logout!");
                this.resumeService();
            }

            return flag;
        }
    }

    /**
     * Picks one alert that explains why no usable address exists, and shows a generic alert only
     * when no specific reason applies and no stack is valid.
     */
    private void reportMissingAddresses() {
        boolean reporterOk = false;
        boolean ipV6ProbeOk = false;
        // The IPv6 reasons are checked only when IPv4 is not valid, so a working IPv4 stack hides
        // them.
        if (ipAddressingMode.isIpv6Enabled() && !ipStacksState.isIpv4Valid()) {
            if (ipv6DhcpAddressReleased.getValue()) {
                this.showAlert(Phrases.getPhrase(980), 0, 0, 0);
                ipV6ProbeOk = true;
            } else {
                // Only error codes 116 and 124 produce this alert; other codes fall through to the
                // generic check.
                if (ipStacksState.getIpv6ErrorCode() == 116 || ipStacksState.getIpv6ErrorCode() == 124) {
                    this.showAlert(Phrases.getPhrase(1109), 0, 0, 0);
                    ipV6ProbeOk = true;
                }
            }
        }

        // Checked after IPv6, so if both blocks match, the IPv4 alert replaces the IPv6 one,
        // because showAlert clears the previous alert.
        if (ipAddressingMode.isIpv4Enabled() && !ipStacksState.isIpv6Valid()) {
            if (dhcpAddressReleased.getValue()) {
                this.showAlert(Phrases.getPhrase(455), 0, 0, 0);
                reporterOk = true;
            } else {
                if (ipStacksState.getIpv4ErrorCode() == 15) {
                    this.showAlert(Phrases.getPhrase(456), 0, 0, 0);
                    reporterOk = true;
                }
            }
        }

        // For example, IPv4 enabled, no address released and error code other than 15, with IPv6
        // disabled: neither flag is set, no stack is valid, and the generic alert is shown.
        if (!reporterOk && !ipV6ProbeOk && !ipStacksState.isAnyStackValid()) {
            this.showAlert(Phrases.getPhrase(442), 1, 5, 0);
        }

    }

    /**
     * Replaces the current alert with a new Notification; the icon and priority values are passed
     * straight to the Notification.
     */
    private void showAlert(String text, int icon, int priority, int delay) {
        if (this.messageService == null) {
            this.messageService = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        }

        // Clearing first keeps statusMessage pointing at the only alert this module has on screen.
        this.clearAlert();
        statusMessage = new Notification(text, icon, priority);
        // Zero or a negative delay adds the alert now; a positive delay goes through addItemAt.
        if (delay <= 0) {
            this.messageService.addItem(statusMessage);
        } else {
            this.messageService.addItemAt(statusMessage, delay);
        }

    }

    private void clearAlert() {
        // Removes only the notification this module added, and a second call does nothing once
        // statusMessage is null.
        if (statusMessage != null) {
            this.messageService.removeItem(statusMessage);
            statusMessage = null;
        }

    }

    /**
     * True when at least one enabled stack is valid and its DHCP address has not been released;
     * disabled stacks never count.
     */
    private boolean isConfigUpdatePossible() {
        boolean ipv4Ok = false;
        boolean ipv6Ok = false;

        if (ipAddressingMode.isIpv6Enabled()) {
            ipv6Ok = ipStacksState.isIpv6Valid() && !ipv6DhcpAddressReleased.getValue();
        }

        if (ipAddressingMode.isIpv4Enabled()) {
            ipv4Ok = ipStacksState.isIpv4Valid() && !dhcpAddressReleased.getValue();
        }

        // For example, with IPv4 enabled and valid but its DHCP address released, and IPv6
        // disabled, both flags stay false and updates are refused.
        return ipv4Ok || ipv6Ok;
    }

    /**
     * Writes the system state, both stack states and the link state under the given label, plus
     * the VPN state when the feature check passes; nothing is written unless INFO is enabled.
     */
    private void logStateSnapshot(String attemptId) {
        if (LogHelper.isEnabled(LogLevel.INFO)) {
            LogHelper.logger.info(this.getClass().getName(), "?", "ConfigManager.. " + attemptId + " changed. Current values:");
            LogHelper.logger.info(this.getClass().getName(), "?", "SYSTEM_STATE  = " + systemState.getValue());
            LogHelper.logger.info(this.getClass().getName(), "?", "IPv4 VALID    = " + ipStacksState.isIpv4Valid() + " (" + ipStacksState.getIpv4State() + ")");
            LogHelper.logger.info(this.getClass().getName(), "?", "IPv6 VALID    = " + ipStacksState.isIpv6Valid() + " (" + ipStacksState.getIpv6State() + ")");
            LogHelper.logger.info(this.getClass().getName(), "?", "Current linkState = " + swPortStatus.toString());
            if (FeatureConfig.isUnsupported()) {
                LogHelper.logger.info(this.getClass().getName(), "?", "VPN_STATE  = " + ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.state")).getValue());
            }

        }
    }

    /**
     * Logs at notice level without checking LogHelper.isEnabled first, unlike the other logging
     * calls here.
     */
    public void logInfo(String logMsg) {
        LogHelper.logger.notice(this.getClass().getName(), "?", logMsg);
    }

}

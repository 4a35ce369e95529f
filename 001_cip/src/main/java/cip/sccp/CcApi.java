package cip.sccp;

import cip.app.AppFeatureState;
import cip.app.KeyEvent;
import cip.app.NamedState;
import cip.app.StateValue;
import cip.callagent.CallAgentService;
import cip.callagent.CallControlStatusSink;
import cip.callagent.EccApi;
import cip.callagent.ForwardType;
import cip.callagent.LineIdentity;
import cip.callagent.ResetType;
import cip.cfg.TimeDateProperty;
import cip.input.userio.InputManager;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.subscription.AvailabilityService;
import cip.subscription.BlfStates;
import cip.subscription.SubscriptionOwner;
import cip.subscription.TransactionId;
import cip.system.InterfaceProvider;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemManager;
import cip.system.SystemModule;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SCCP call control module. It registers the phone with the call managers that the setting
 * callmanagers lists ("host:port", in order; the srst setting adds an SRST router as the last
 * one), keeps the registration alive, and carries calls, lines, buttons, softkeys, texts and
 * media between the call manager and the call agent. Settings are read from the system property
 * cip.sccp.&lt;name&gt;, else from the device property device.settings.config.sccp.&lt;name&gt;:
 * callmanagers, srst, retry (s between connection attempts), monitor (s between checks whether
 * the first call manager is back).
 */
public final class CcApi extends SystemModule
{
    /** The loaded module */
    static CcApi instance;

    final PropertyManagerServices properties = SystemManager.getPropertyManager();
    final CcNotificationHandler notifications = new CcNotificationHandler(this);
    final MediaHandler media = new MediaHandler();
    final Subscriptions subscriptions = new Subscriptions();
    final Lines lines = new Lines();
    final EmccLog emccLog = new EmccLog();
    final ButtonStates buttonStates = new ButtonStates();
    final Display display = new Display();
    /** The line of calls placed without one (the call manager picks its first line) */
    final LineIdentity defaultContext = LineIdentity.DEFAULT;
    BooleanProperty templateReady;
    TimeDateProperty timeKeeper;

    /** The connection that registers (the registered one, or the one trying to) */
    PrimaryConnection stack;
    /** The registered connection; null while the phone is not registered */
    PrimaryConnection primaryConnection;
    private PrimaryConnection monitor;

    CallControlStatusSink statusSink;
    EccApi ecc;
    private CallAgentService callAgent;
    private CallAgentListener callAgentListener;
    private QueueProxy resetProxy;

    private String[] managers;
    int srstIndex = -1;
    int keepAliveSeconds = 30;
    int retrySeconds;
    int monitorSeconds;

    public CcApi()
    {
    }

    private static String setting(String name, String def)
    {
        String v = System.getProperty("cip.sccp." + name);
        if (v == null && Property.propertyExists("device.settings.config.sccp." + name))
        {
            Property p = Property.getProperty("device.settings.config.sccp." + name);
            v = p instanceof StringListProperty ? join(((StringListProperty) p).getValue()) : p.toString();
        }
        return v == null || v.trim().length() == 0 ? def : v.trim();
    }

    private static String join(String[] values)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            b.append(i == 0 ? "" : ",").append(values[i]);
        }
        return b.toString();
    }

    private Property property(String name, Property created)
    {
        if (!properties.propertyExists(name))
        {
            properties.addProperty(created, name, false);
        }
        return properties.getProperty(name);
    }

    @Override
    protected boolean onPreload()
    {
        instance = this;
        property("device.settings.config.sccpprotocolversion", new IntegerProperty(20));
        property("device.settings.config.emccmode", new BooleanProperty(false));
        templateReady = (BooleanProperty) property("device.settings.fullyregistered", new BooleanProperty(false));
        timeKeeper = (TimeDateProperty) property("device.config.timedate", new TimeDateProperty());
        new CallController(this);

        Vector list = new Vector();
        String[] entries = cip.pool.StringUtils.split(setting("callmanagers", ""), ',');
        for (int i = 0; i < entries.length; i++)
        {
            if (entries[i].trim().length() > 0)
                list.addElement(entries[i].trim());
        }
        String srst = setting("srst", "");
        if (srst.length() > 0)
        {
            srstIndex = list.size();
            list.addElement(srst);
        }
        managers = new String[list.size()];
        list.copyInto(managers);
        retrySeconds = Integer.parseInt(setting("retry", "5"));
        monitorSeconds = Integer.parseInt(setting("monitor", "30"));
        if (managers.length == 0)
        {
            log(LogLevel.ERROR, "no call manager: set device.settings.config.sccp.callmanagers or -Dcip.sccp.callmanagers");
            return false;
        }
        return true;
    }

    @Override
    protected boolean onLoad()
    {
        InterfaceProvider provider = SystemManager.getModuleForClass(CallAgentService.class);
        if (provider == null)
        {
            log(LogLevel.ERROR, "the call agent module is not loaded");
            return false;
        }
        callAgent = (CallAgentService) provider.getInterface(CallAgentService.class);
        statusSink = callAgent.getCallControlStatusSink();
        ecc = callAgent.getManagementSink();
        callAgentListener = new CallAgentListener(this);
        callAgent.addListener(callAgentListener);
        ecc.setProtocol("SCCP", "" + ((IntegerProperty) Property.getProperty("device.settings.config.sccpprotocolversion")).getValue());
        InterfaceProvider resets = SystemManager.getModuleForClass(NetworkRefresher.class);
        if (resets != null)
        {
            resetProxy = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(new CcStatusListener(this)), QueueKey.family);
            ((NetworkRefresher) resets.getInterface(NetworkRefresher.class)).subscribe(resetProxy);
        }
        showStatus(notRegisteredText());
        stack = new PrimaryConnection(this, 0, managers, 0, false);
        stack.start();
        return true;
    }

    @Override
    protected void onUnload()
    {
        stop();
        if (resetProxy != null)
        {
            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class))
                .unsubscribe(resetProxy);
        }
        super.onUnload();
    }

    /** Closes the connections and leaves the call agent. */
    void stop()
    {
        if (stack != null)
        {
            stack.reset();
        }
        if (monitor != null)
        {
            monitor.reset();
            monitor = null;
        }
        if (primaryConnection != null)
        {
            onUnregistered(primaryConnection);
        }
        if (callAgent != null)
        {
            callAgent.removeListener(callAgentListener);
        }
    }

    private void log(LogLevel level, String text)
    {
        if (DebugLog.isEnabled(level))
        {
            DebugLog.logger.info(getClass().getName(), "?", text);
        }
    }

    String getDeviceName()
    {
        return properties.propertyExists("device.settings.network.hostname")
            ? properties.getProperty("device.settings.network.hostname").toString() : "SEP000000000000";
    }

    String notRegisteredText()
    {
        return "Not registered";
    }

    void showStatus(String text)
    {
        if (statusSink != null)
        {
            statusSink.showStatus(text, 10, 1);
        }
    }

    /** The key code of a dial key: digits 0-9, A-D 10-13, * 14, # 15. */
    int toKesParam(KeyEvent key)
    {
        char c = key.character;
        return c >= '0' && c <= '9' ? c - '0' : c >= 'A' && c <= 'D' ? c - 'A' + 10 : c == '#' ? 15 : 14;
    }

    /** The registration is complete (template received) at the time: the phone's connected time. */
    void markTime(long millis)
    {
        if (properties.propertyExists("device.status.connectedtime"))
        {
            ((LongProperty) properties.getProperty("device.status.connectedtime")).setValue(millis);
        }
    }

    /** A service URL the call manager gave a button. */
    void sendUri(int instance, String displayName, String uri)
    {
        notifications.onDirectoryInfo(instance, displayName, uri);
    }

    /** The call manager resets (1) or restarts (2) the phone. */
    void reset(int type)
    {
        if (type == 2)
        {
            stack.restart();
        }
        else
        {
            ecc.reset(ResetType.RESET);
        }
    }

    // ---- registration ----

    void onRegistered(PrimaryConnection connection)
    {
        if (connection == monitor || monitor != null && connection.index == 0)
        {
            if (connection != monitor)
                monitor.reset();
            monitor = null;
        }
        // On this module's lock, as onUnregistered: the old connection's unregister at a failback clears
        // wholly before this or not at all (the monitor above is reset outside it).
        synchronized (this)
        {
            stack = connection;
            primaryConnection = connection;
            new SccpConnectionHelper().updateHostIpAddress();
            ecc.setRegistered(true);
            showStatus("Registered with " + connection.getManager() + (connection.isSrst() ? " (SRST)" : ""));
        }
    }

    /** The connection's registration ends; one that is no longer the registered connection changes nothing. */
    synchronized void onUnregistered(PrimaryConnection connection)
    {
        if (primaryConnection != connection)
        {
            return;
        }
        primaryConnection = null;
        ecc.setRegistered(false);
        ecc.setReady(false);
        ecc.outOfService();
        CallController.instance().dropCalls();
        lines.clear();
        if (templateReady.getValue())
        {
            templateReady.setValue(false);
        }
        showStatus(notRegisteredText());
    }

    /** The template named the phone's lines. */
    void onLines(int count)
    {
        ecc.configureLines(count, 2);
        ecc.setReady(true);
    }

    /** Registered with another than the first call manager: a second connection watches the first. */
    void onStateChanged(PrimaryConnection connection)
    {
        if (connection == primaryConnection && connection.curState == 12 && connection.index != 0 && monitor == null
            && managers.length > 1)
        {
            monitor = new PrimaryConnection(this, connection.instanceId + 1, managers, 0, true);
            monitor.start();
        }
    }

    /** @return true if the connection watches the first call manager while the phone is registered elsewhere with no call up */
    boolean wantsFailback(PrimaryConnection connection)
    {
        return connection.monitor && primaryConnection != null && primaryConnection != connection
            && primaryConnection.index != 0 && CallController.instance().getActiveCount() == 0;
    }

    /** The connection got the register token: the registered one gives up its registration. */
    void failback(PrimaryConnection connection)
    {
        PrimaryConnection old = primaryConnection;
        if (old != null && old != connection)
        {
            old.postLater(13);
        }
    }

    // ---- the parts the notification handler works with ----

    private AvailabilityService availability()
    {
        InterfaceProvider p = SystemManager.getModuleForClass(AvailabilityService.class);
        return p == null ? null : (AvailabilityService) p.getInterface(AvailabilityService.class);
    }

    /** The states of the BLF subscriptions of the call manager's buttons, kept by the subscription module. */
    final class Subscriptions
    {
        void setState(SubscriptionOwner owner, TransactionId id, NamedState state)
        {
            AvailabilityService s = availability();
            if (s != null && state instanceof StateValue)
            {
                s.setState2(owner, id, (StateValue) state);
            }
        }

        void remove(SubscriptionOwner owner, TransactionId id)
        {
            AvailabilityService s = availability();
            if (s != null)
            {
                s.expire(owner, id);
            }
        }

        /** Pending: the state is unknown until the call manager's notification. */
        void setPending(SubscriptionOwner owner, TransactionId id)
        {
            setState(owner, id, BlfStates.UNKNOWN);
        }
    }

    /** The lines the call manager reported (line stat). */
    final class Lines
    {
        private final Vector instances = new Vector();

        synchronized int count()
        {
            return instances.size();
        }

        synchronized void add(int instance)
        {
            if (!instances.contains(new Integer(instance)))
                instances.addElement(new Integer(instance));
        }

        synchronized void clear()
        {
            instances.removeAllElements();
        }
    }

    /**
     * The EMCC log: the template and lines of the first registration, kept as text (the phone
     * logs into a visited cluster with it).
     */
    final class EmccLog
    {
        private StringBuffer text = new StringBuffer();
        private String committed = "";

        void beginTemplate()
        {
            text = new StringBuffer();
        }

        void addTemplateRows(int start, int count, int total, ButtonSpec[] buttons)
        {
            for (int i = 0; i < count && i < buttons.length; i++)
            {
                text.append("button ").append(start + i + 1).append('/').append(total).append(": type ")
                    .append(buttons[i].type).append(" instance ").append(buttons[i].instance).append('\n');
            }
        }

        void commit()
        {
            committed = text.toString();
            log(LogLevel.INFO, "EMCC template:\n" + committed);
        }

        void reportCallInfo(int instance, String name, String number, String label, int flags)
        {
            log(LogLevel.INFO, "EMCC line " + instance + ": " + name + " " + number + " \"" + label + "\" flags " + flags);
        }

        void reportLine(int instance, String name, String number)
        {
            log(LogLevel.INFO, "EMCC speed dial " + instance + ": " + name + " " + number);
        }
    }

    /** The lamps of the template's buttons: changes are collected and lit together by flush. */
    final class ButtonStates
    {
        private final Hashtable lamps = new Hashtable();
        private final Vector changed = new Vector();

        private void set(int instance, AppFeatureState state)
        {
            Integer key = new Integer(instance);
            if (state != lamps.put(key, state) && !changed.contains(key))
                changed.addElement(key);
        }

        void setState(int instance, int on)
        {
            set(instance, on != 0 ? AppFeatureState.ON : AppFeatureState.OFF);
        }

        void setFlashing(int instance)
        {
            set(instance, AppFeatureState.FLASHING);
        }

        void clearLamp(int instance)
        {
            set(instance, AppFeatureState.OFF);
        }

        void setLit(int instance)
        {
            set(instance, AppFeatureState.ON);
        }

        void setToggle(int instance)
        {
            set(instance, lamps.get(new Integer(instance)) == AppFeatureState.ON ? AppFeatureState.OFF : AppFeatureState.ON);
        }

        /** Lights the changed lamps: off 0, on 1, flashing 2 (green). */
        void flush()
        {
            InterfaceProvider p = SystemManager.getModuleForClass(InputManager.class);
            InputManager input = p == null ? null : (InputManager) p.getInterface(InputManager.class);
            for (Enumeration e = changed.elements(); e.hasMoreElements();)
            {
                Integer key = (Integer) e.nextElement();
                Object state = lamps.get(key);
                if (input != null)
                    input.lightLamp(3, key.intValue(), 1, state == AppFeatureState.ON ? 1 : state == AppFeatureState.OFF ? 0 : 2);
            }
            changed.removeAllElements();
        }
    }

    /** Shows the call manager's buttons through the call agent's management sink. */
    final class Display
    {
        void setForward(int line, ForwardType type, String number)
        {
            ecc.updateForward(line, type, number);
        }

        /** A line: its label, name and number, and what a call on it shows. */
        void setCallInfo(int instance, int button, String number, String name, String label, boolean nameShown,
            boolean numberShown, boolean redirectedShown, boolean dialedShown, boolean autoAnswer, int type)
        {
            lines.add(instance);
            ecc.addLine(instance, button, name, number, label, nameShown, numberShown, redirectedShown, dialedShown,
                autoAnswer, type);
            ecc.setLineRegistered(instance, true);
        }

        /** A speed dial. */
        void setLineText(int instance, int button, String label, String number)
        {
            ecc.addSpeedDialBlf(instance, button, number, label);
        }

        void setFeatureState(int instance, int button, String label, int applicationId, int kind, NamedState state,
            int event, int display, int type)
        {
            ecc.updateButton(instance, button, label, applicationId, kind, state, event, display, type);
        }

        void setLampState(int instance, int button, int type, NamedState state)
        {
            ecc.updateButton(instance, button, "", 0, -1, state, 0, 0, type);
        }

        void setDirectoryText(int instance, int button, String label, String url)
        {
            ecc.addServiceButton(instance, button, label, url);
        }
    }
}

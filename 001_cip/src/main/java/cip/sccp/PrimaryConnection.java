package cip.sccp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.callagent.CallAgentState;
import cip.callagent.CallHandle;
import cip.callagent.EchoMode;
import cip.callagent.IndexedItem;
import cip.callagent.LineIdentity;
import cip.callagent.MediaMode;
import cip.callagent.PrivacyMode;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.mmgr.MediaCapabilities.CapabilityElement;
import cip.mmgr.MediaCapabilities.CapabilityList;
import cip.props.EnhancedAlarmInfo;
import cip.props.Property;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * A TCP connection to one call manager of the list, and the state machine of the phone's
 * registration on it. The connection to the first reachable call manager registers (connect,
 * register, keep-alives; on a lost connection or a missed keep-alive ack it moves on to the next
 * call manager, the last of which may be an SRST router). While the phone is registered with
 * another than the first, a second connection watches the first one (ConnectionMonitor) and,
 * once it is back and no call is up, takes the registration over with a register token (fallback).
 * Events come from the reader thread (messages), the state timer and the phone; every step of
 * the state machine runs under this object's lock.
 */
final class PrimaryConnection extends StateMachine implements ConnectionHandler, SccpEventSink, SccpCallbacks
{
    private static final int DEVICE_TYPE = 115;
    private static final int RESPONSE_MS = 10000;

    final CcApi api;
    /** "host:port" of the call managers, in order of preference */
    private final String[] managers;
    /** Index of the call manager this connection is for */
    int index;
    /** True while this connection only watches the first call manager */
    boolean monitor;
    private boolean registerOnConnect;
    private boolean sameManager;
    private boolean stopped;

    private final DataReader reader = new DataReader();
    private Socket socket;
    private OutputStream out;
    private int generation;

    private final Timer timer;
    private TimerTask timeout;
    private int timerGeneration;
    /** Keep-alive interval (s) the call manager gave, and the wait it asked for before a new token request */
    private int keepAlive;
    private int tokenWait = 10;
    private long lastTimeRequest;
    private String serverName = "";
    /** The call (line &lt;&lt; 16 | call) the call manager opened for the phone's off-hook */
    private int offHookCall;
    /** Lines, speed dials and feature buttons of the template */
    private final Vector templateButtons = new Vector();

    PrimaryConnection(CcApi api, int instanceId, String[] managers, int index, boolean monitor)
    {
        this.api = api;
        this.instanceId = instanceId;
        this.managers = managers;
        this.index = index;
        this.monitor = monitor;
        this.keepAlive = api.keepAliveSeconds;
        this.timer = new Timer("SCCP connection " + instanceId, true);
    }

    /** Starts connecting: to register, or (monitor) to watch the first call manager. */
    void start()
    {
        stopped = false;
        post(monitor ? 22 : 2);
    }

    /** Runs an event through the state machine. */
    synchronized void post(int event)
    {
        if (!stopped)
        {
            execute2(event);
        }
    }

    /** Runs an event on the timer thread (for events one connection gives another). */
    void postLater(final int event)
    {
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                post(event);
            }
        }, 0);
    }

    /** Drops the connection and connects to the same call manager again. */
    void restart()
    {
        sameManager = true;
        postLater(12);
    }

    /** Closes the connection and stops the state machine (reset, unload). */
    synchronized void reset()
    {
        stopped = true;
        arm(0);
        close();
        curState = 1;
    }

    String getManager()
    {
        return managers[index];
    }

    boolean isSrst()
    {
        return api.srstIndex >= 0 && index == api.srstIndex;
    }

    // ---- socket ----

    private void connect()
    {
        close();
        final int attempt = ++generation;
        final String manager = managers[index];
        Thread t = new Thread("SCCP connect " + manager)
        {
            public void run()
            {
                try
                {
                    int colon = manager.lastIndexOf(':');
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(manager.substring(0, colon), Integer.parseInt(manager.substring(colon + 1))),
                        RESPONSE_MS);
                    s.setTcpNoDelay(true);
                    synchronized (PrimaryConnection.this)
                    {
                        if (attempt != generation || stopped)
                        {
                            s.close();
                            return;
                        }
                        socket = s;
                        out = s.getOutputStream();
                        Logger.network.setAddress(s.getLocalAddress().getAddress());
                    }
                    read(s, attempt);
                }
                catch (IOException e)
                {
                    trace(LogLevel.WARN, "connection to " + manager + ": " + e);
                }
                catch (RuntimeException e)
                {
                    trace(LogLevel.ERROR, "call manager \"" + manager + "\": " + e);
                }
                synchronized (PrimaryConnection.this)
                {
                    if (attempt == generation)
                    {
                        post(8);
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Reads the messages of the connection until it ends. */
    private void read(Socket s, int attempt) throws IOException
    {
        DataInputStream in = new DataInputStream(s.getInputStream());
        post(7);
        byte[] head = new byte[12];
        while (true)
        {
            in.readFully(head);
            int length = le(head, 0);
            if (length < 4 || length > 65536)
            {
                throw new IOException("bad message length " + length);
            }
            byte[] body = new byte[length - 4];
            in.readFully(body);
            synchronized (this)
            {
                if (attempt != generation)
                {
                    return;
                }
                receive(le(head, 8), le(head, 4), body);
            }
        }
    }

    private static int le(byte[] b, int i)
    {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private void receive(int messageId, int transactionId, byte[] body)
    {
        SccpEnhancedAlarmInfo alarm = alarmInfo();
        if (alarm != null)
        {
            alarm.reasonName(messageId);
        }
        BaseMessage message = BaseMessage.create(messageId);
        if (message == null)
        {
            trace(LogLevel.INFO, "ignored message " + ReasonCodes.nameOf(messageId));
            return;
        }
        trace(LogLevel.DEBUG, "received " + ReasonCodes.nameOf(messageId));
        try
        {
            message.setHeader(this, messageId, transactionId);
            reader.setPayload(body, 0, body.length);
            message.readFields(reader);
            message.execute();
        }
        catch (IOException e)
        {
            trace(LogLevel.WARN, ReasonCodes.nameOf(messageId) + ": " + e.getMessage());
        }
        catch (ProtocolException e)
        {
            onCodeEvent(e.code);
        }
        catch (RuntimeException e)
        {
            trace(LogLevel.ERROR, ReasonCodes.nameOf(messageId) + ": " + e);
        }
    }

    private synchronized void close()
    {
        generation++;
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                // closed anyway
            }
        }
        socket = null;
        out = null;
    }

    /** Sends a message; a connection that is down drops it. */
    void send(DataWriter message)
    {
        OutputStream o = out;
        if (o == null)
        {
            return;
        }
        SccpEnhancedAlarmInfo alarm = alarmInfo();
        if (alarm != null)
        {
            alarm.setRegisterReason(message.messageId);
        }
        try
        {
            synchronized (o)
            {
                o.write(message.toPacket());
                o.flush();
            }
        }
        catch (IOException e)
        {
            trace(LogLevel.WARN, "send " + ReasonCodes.nameOf(message.messageId) + ": " + e);
        }
    }

    private static SccpEnhancedAlarmInfo alarmInfo()
    {
        Object p = Property.propertyExists("device.deregistration.alarm.info.0")
            ? Property.getProperty("device.deregistration.alarm.info.0") : null;
        return p instanceof SccpEnhancedAlarmInfo ? (SccpEnhancedAlarmInfo) p : null;
    }

    private void trace(LogLevel level, String text)
    {
        if (DebugLog.isEnabled(level))
        {
            String source = getClass().getName();
            text = "[CmgrSm " + instanceId + " " + managers[index] + "]: " + text;
            if (level == LogLevel.ERROR)
                DebugLog.logger.error(source, "?", text);
            else if (level == LogLevel.WARN)
                DebugLog.logger.warn(source, "?", text);
            else if (level == LogLevel.INFO)
                DebugLog.logger.info(source, "?", text);
            else
                DebugLog.logger.debug(source, "?", text);
        }
    }

    // ---- timer ----

    /** Sets the state timer; 0 stops it. */
    private synchronized void arm(int ms)
    {
        if (timeout != null)
        {
            timeout.cancel();
            timeout = null;
        }
        if (ms > 0 && !stopped)
        {
            final int gen = ++timerGeneration;
            timeout = new TimerTask()
            {
                public void run()
                {
                    synchronized (PrimaryConnection.this)
                    {
                        if (gen == timerGeneration)
                        {
                            post(6);
                        }
                    }
                }
            };
            timer.schedule(timeout, ms);
        }
    }

    /** Every state that waits for something has a timer: the call manager's answer, the next keep-alive, a retry. */
    @Override
    protected void afterExecute()
    {
        switch (curState)
        {
            case 2: case 6: case 16: case 17:
                arm(RESPONSE_MS);
                break;
            case 3:
                arm(api.retrySeconds * 1000);
                break;
            case 4: case 10:
                arm(2000);
                break;
            case 5:
                arm(api.retrySeconds * 3000);
                break;
            case 7: case 8: case 9: case 11: case 12: case 13: case 15:
                arm(keepAlive * 1000);
                break;
            case 14:
                arm(tokenWait * 1000);
                break;
            case 18:
                arm(api.monitorSeconds * 1000);
                break;
            default:
                arm(0);
        }
        api.onStateChanged(this);
    }

    // ---- actions of the state machine ----

    protected int idleConnect()
    {
        registerOnConnect = false;
        connect();
        return 25;
    }

    protected int wfConnectCntReg()
    {
        registerOnConnect = true;
        connect();
        return 25;
    }

    protected int wfConnectConAck()
    {
        EnhancedAlarmInfo alarm = alarmInfo();
        if (alarm != null)
        {
            String m = managers[index];
            alarm.setLastCUCM(m.substring(0, m.lastIndexOf(':')), Integer.parseInt(m.substring(m.lastIndexOf(':') + 1)));
        }
        return registerOnConnect ? 11 : api.wantsFailback(this) ? 9 : 25;
    }

    protected int wfConnectError()
    {
        close();
        return monitor ? 22 : 3;
    }

    protected int wfConnectTimeout()
    {
        return wfConnectError();
    }

    /** The next call manager of the list (the same one after a restart) gets the next attempt. */
    protected int wfConnectWait()
    {
        if (!sameManager)
        {
            index = (index + 1) % managers.length;
        }
        sameManager = false;
        return 25;
    }

    protected int connectedRegister()
    {
        sendRegister(0x0001);
        return 25;
    }

    protected int tokenRegister()
    {
        return connectedRegister();
    }

    protected int connectedSendToken()
    {
        sendRegister(0x0029);
        return 25;
    }

    protected int connectedRcvToken()
    {
        api.failback(this);
        return 11;
    }

    protected int wfTokenTimeout()
    {
        return connectedRcvToken();
    }

    protected int connectedTimeout()
    {
        send(new DataWriter(0x0000));
        return 25;
    }

    /** A standby connection to the first call manager asks for the token when the phone is registered elsewhere with no call up. */
    protected int wfConKeepAliveRspKeepAlive()
    {
        return api.wantsFailback(this) ? 9 : 25;
    }

    protected int keepAliveTimeout()
    {
        close();
        return monitor ? 22 : 25;
    }

    protected int tokenKeepAliveRspKeepAlive()
    {
        return 25;
    }

    protected int wfRegisterError()
    {
        close();
        return monitor ? 22 : 3;
    }

    /** Registered: ask for the button template, softkeys and time, and send the first keep-alive. */
    protected int wfRegisterRegistered()
    {
        monitor = false;
        templateButtons.removeAllElements();
        api.onRegistered(this);
        send(new DataWriter(0x0002).writeInt(0));
        send(new DataWriter(0x000E));
        send(new DataWriter(0x0028));
        send(new DataWriter(0x0025));
        send(new DataWriter(0x0000));
        return 21;
    }

    protected int timeDateFunc()
    {
        lastTimeRequest = System.currentTimeMillis();
        send(new DataWriter(0x000D));
        return 25;
    }

    protected int registeredTimeout()
    {
        send(new DataWriter(0x0000));
        return 25;
    }

    protected int wfRegKeepAliveRspKeepAlive()
    {
        return System.currentTimeMillis() - lastTimeRequest > 3600000L ? 21 : 25;
    }

    /** No ack for the keep-alive: the call manager is lost; the next one of the list is tried. */
    protected int wfRegKeepAliveRspTimeout()
    {
        return lost(EnhancedAlarmInfo.Alarm_LastTimeSCCPKeepaliveFailure, "keep-alive not acknowledged");
    }

    protected int wfRegAckKeepAliveRspTimeout()
    {
        return wfRegKeepAliveRspTimeout();
    }

    protected int wfRegKeepAliveRspError()
    {
        return lost(EnhancedAlarmInfo.Alarm_LastTimeTCPclosed, "connection closed");
    }

    protected int registeredError()
    {
        return wfRegKeepAliveRspError();
    }

    private int lost(int reason, String why)
    {
        trace(LogLevel.WARN, "registration lost: " + why);
        EnhancedAlarmInfo alarm = alarmInfo();
        if (alarm != null)
        {
            alarm.setLastDeregistrationReason(reason);
        }
        close();
        api.onUnregistered(this);
        return monitor ? 22 : 3;
    }

    /** Another connection takes the registration over: unregister here. */
    protected int registeredLockout()
    {
        send(new DataWriter(0x0027));
        api.onUnregistered(this);
        return 25;
    }

    protected int unRegister()
    {
        send(new DataWriter(0x0027));
        return 25;
    }

    protected int wfUnRegAckUnRegAck()
    {
        return cleanUpDevNotify();
    }

    protected int wfUnRegAckTimeout()
    {
        return cleanUpDevNotify();
    }

    protected int wfUnRegAckUnRegNak()
    {
        return 23;
    }

    protected int wfUnRegAckWait()
    {
        trace(LogLevel.INFO, "unregister waits for the calls to end");
        if (CallController.instance().getActiveCount() == 0)
        {
            postLater(24);
        }
        return 25;
    }

    /** Closes the connection; one that gave up the registration to another retires. */
    protected int cleanUpDevNotify()
    {
        close();
        api.onUnregistered(this);
        if (api.stack != this)
        {
            stopped = true;
            timer.cancel();
        }
        return 25;
    }

    /** The call manager rejected the registration and asks for a reset. */
    protected int regRejReset()
    {
        close();
        api.onUnregistered(this);
        return 25;
    }

    protected int connectionMonitor()
    {
        return api.wantsFailback(this) ? 1 : 25;
    }

    // ---- messages to the call manager ----

    private void sendRegister(int messageId)
    {
        int version = Property.propertyExists("device.settings.config.sccpprotocolversion")
            ? ((cip.props.IntegerProperty) Property.getProperty("device.settings.config.sccpprotocolversion")).getValue() : 20;
        send(new DataWriter(messageId).writeString(api.getDeviceName(), 16).writeInt(0).writeInt(1)
            .writeAddress(Logger.network.getDefaultAddress().getId()).writeInt(DEVICE_TYPE).writeInt(5).writeInt(0)
            .writeInt(version));
    }

    int getProtocolVersion()
    {
        return reader.getVersion();
    }

    private static int lineOf(LineIdentity line)
    {
        return line instanceof CallHandle ? ((CallHandle) line).getLineId() : line.getId();
    }

    /** @return the call reference of a call handle, else that of the call opened for the off-hook on the line */
    private int callOf(LineIdentity line)
    {
        return line instanceof CallHandle ? line.getId() : offHookCall >>> 16 == line.getId() ? offHookCall & 0xffff : 0;
    }

    void sendDigit(int key, LineIdentity line)
    {
        send(new DataWriter(0x0003).writeInt(key).writeInt(lineOf(line)).writeInt(callOf(line)));
    }

    /** Off hook on the line (or answer the call). */
    void activateLine(LineIdentity line)
    {
        send(new DataWriter(0x0006).writeInt(lineOf(line)).writeInt(callOf(line)));
    }

    /** On hook on the line (or end the call). */
    void releaseLine(LineIdentity line)
    {
        send(new DataWriter(0x0007).writeInt(lineOf(line)).writeInt(callOf(line)));
    }

    /** Any other request on the line or call, as a softkey event. */
    void setLineState(CallAgentState state, LineIdentity line)
    {
        send(new DataWriter(0x0026).writeInt(state.getValue()).writeInt(lineOf(line)).writeInt(callOf(line)));
    }

    /** A softkey of the call pressed: its softkey event. */
    void sendSoftkeyEvent(int event, LineIdentity call)
    {
        send(new DataWriter(0x0026).writeInt(event).writeInt(lineOf(call)).writeInt(callOf(call)));
    }

    /** A feature button (stimulus) pressed: the button's number, feature code and state. */
    void invokeFeature(int number, int code, int state)
    {
        send(new DataWriter(0x0005).writeInt(code).writeInt(number).writeInt(state));
    }

    /** Places a call: the number, dialed at once (en bloc), on the line. */
    void dial(int line, String number)
    {
        send(new DataWriter(0x0004).writeString(number, 24).writeInt(line));
    }

    /** The call manager opened a call for the phone's off-hook: it shows as the off-hook call, and digits go to it. */
    void acknowledge(int id)
    {
        offHookCall = id;
        CallController.instance().startStream(id, MediaMode.MODE_1, PrivacyMode.NONE, EchoMode.LEVEL_4);
    }

    void setCapabilities(CapabilityList list)
    {
        CapabilityElement[] codecs = list.getElements();
        DataWriter w = new DataWriter(0x0010).writeInt(codecs.length);
        for (int i = 0; i < codecs.length; i++)
        {
            w.writeInt(MediaHandler.toCapability(codecs[i].getPayloadType())).writeInt(codecs[i].getMaxFramesPerPacket());
        }
        send(w);
    }

    /** The call manager takes the voice quality metrics from protocol version 17. */
    boolean isDetailedStatsEnabled()
    {
        return reader.getVersion() >= 17;
    }

    void reportQualityStats(String number, int call, boolean clear, int sent, int octetsSent, int received,
        int octetsReceived, int lost, int jitter, int latency)
    {
        reportQualityStats(number, call, clear, sent, octetsSent, received, octetsReceived, lost, jitter, latency, "");
    }

    void reportQualityStats(String number, int call, boolean clear, int sent, int octetsSent, int received,
        int octetsReceived, int lost, int jitter, int latency, String metrics)
    {
        send(new DataWriter(0x0023).writeString(number, 24).writeInt(call).writeBoolean(clear).writeInt(sent)
            .writeInt(octetsSent).writeInt(received).writeInt(octetsReceived).writeInt(lost).writeInt(jitter)
            .writeInt(latency).writeString(metrics));
    }

    /** The register ack arrived: keep-alive interval and date template. */
    void sendRegisterAck(int messageId, int keepAliveSeconds, int secondaryKeepAlive, String dateTemplate)
    {
        onRegisterEvent(15, keepAliveSeconds, secondaryKeepAlive, dateTemplate);
    }

    /** Answers a request under its own message id. */
    void sendIntValue(int messageId, int value)
    {
        send(new DataWriter(messageId).writeInt(value));
    }

    void sendServerName(int messageId, String name)
    {
        serverName = name;
        trace(LogLevel.INFO, "call manager name " + name + " (" + reader.describeFlags() + ")");
    }

    String getServerName()
    {
        return serverName;
    }

    /** Ack of a multicast reception. */
    void reportEgressOpened(int status, int partyId, int callReference)
    {
        send(new DataWriter(0x0021).writeInt(status).writeInt(partyId).writeInt(callReference));
    }

    /** Ack of a media transmission start: the local address and port. */
    void reportIngressOpened(int conferenceId, int partyId, int callReference, short port, int status, StreamHandle local)
    {
        send(new DataWriter(0x0159).writeInt(callReference).writeInt(partyId).writeInt(conferenceId)
            .writeAddress(local.getId()).writeInt(port & 0xffff).writeInt(status));
    }

    void reportMultiMediaOpened(int conferenceId, int partyId, int callReference, short port, int status)
    {
        send(new DataWriter(0x015A).writeInt(callReference).writeInt(partyId).writeInt(conferenceId)
            .writeInt(port & 0xffff).writeInt(status));
    }

    /** The device data response of a push: application id, line, call, transaction, data. */
    void registerDevice(IndexedItem call, int transactionId, int applicationId, String data)
    {
        DataWriter w = new DataWriter(0x002F).writeInt(applicationId).writeInt(call.getIndex()).writeInt(call.getId())
            .writeInt(transactionId).writeInt(data.length() + 1).writeString(data);
        send(w);
    }

    void registerKeepAlive(IndexedItem call, int transactionId, int applicationId, int sequence, int conferenceId,
        int appInstance, int priority, int routingId, String data)
    {
        send(new DataWriter(0x0041).writeInt(applicationId).writeInt(call.getIndex()).writeInt(call.getId())
            .writeInt(transactionId).writeInt(data.length() + 1).writeInt(sequence).writeInt(priority)
            .writeInt(conferenceId).writeInt(appInstance).writeInt(routingId).writeString(data));
    }

    /** A chunk of the button template; once it is complete the states of its buttons are asked for. */
    void onTemplate(ButtonSpec[] buttons, boolean complete)
    {
        for (int i = 0; i < buttons.length; i++)
        {
            templateButtons.addElement(buttons[i]);
        }
        if (!complete)
        {
            return;
        }
        int lines = 0;
        for (int i = 0; i < templateButtons.size(); i++)
        {
            ButtonSpec b = (ButtonSpec) templateButtons.elementAt(i);
            if (b.type == 9)
            {
                lines++;
                send(new DataWriter(0x000B).writeInt(b.instance));
                send(new DataWriter(0x0009).writeInt(b.instance));
            }
            else if (b.type == 2)
            {
                send(new DataWriter(0x000A).writeInt(b.instance));
            }
            else if (b.type == 20)
            {
                send(new DataWriter(0x0033).writeInt(b.instance));
            }
            else if (b.type != 0 && b.type != 255)
            {
                send(new DataWriter(0x0034).writeInt(b.instance));
            }
        }
        send(new DataWriter(0x002D).writeInt(lines));
        api.onLines(lines);
    }

    /** The last call ended: an unregister that waited for it goes on. */
    void onCallsEnded()
    {
        if (curState == 19)
        {
            postLater(24);
        }
    }

    // ---- ConnectionHandler ----

    /** Bodyless messages: keep-alive ack and register token ack are state machine events. */
    public void notify(int messageId)
    {
        if (messageId == 0x0100)
        {
            onEvent(17);
        }
        else if (messageId == 0x011A)
        {
            onEvent(10);
        }
        else
        {
            onBareEvent(messageId);
        }
    }

    public void setLevel(int instance, int level)
    {
        api.media.setLevel(level);
    }

    public void mediaStart(int transactionId)
    {
        api.media.ignoreEarlyMedia(false, transactionId);
    }

    public void mediaStop(int transactionId)
    {
        api.media.ignoreEarlyMedia(true, transactionId);
    }

    /** Selects softkey set softkeySet (all keys enabled) for the call of the off-hook line. */
    public void setSoftkey(int transactionId, int softkeySet)
    {
        AppEvent[] keys = ButtonTemplateRegistry.getInstance().getApplications(softkeySet);
        AppDescriptor[] descriptors = new AppDescriptor[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
            AppEvent copy = keys[i] == null ? null : keys[i].createCopy();
            descriptors[i] = copy instanceof AppDescriptor ? (AppDescriptor) copy : null;
        }
        CallController.instance().setApplications(new IndexedItem(offHookCall >>> 16, transactionId), descriptors);
    }

    // ---- SccpEventSink: acks of media channels ----

    public void onChannel(int status, short port, int partyId, int callReference, StreamHandle localAddress)
    {
        send(new DataWriter(0x0022).writeInt(status).writeAddress(localAddress.getId()).writeInt(port & 0xffff)
            .writeInt(partyId).writeInt(callReference));
    }

    public void onReserve(int conferenceId, int callReference, int portNumber, StreamHandle localAddress, short port,
        short nextPort, int mode)
    {
        send(new DataWriter(0x0044).writeInt(conferenceId).writeInt(callReference).writeInt(portNumber)
            .writeAddress(localAddress.getId()).writeInt(port & 0xffff).writeInt(nextPort & 0xffff).writeInt(mode));
    }

    public void onOpenChannelAck(int partyId, StreamHandle localAddress, short port, int status, int callReference)
    {
        send(new DataWriter(0x0031).writeInt(status).writeAddress(localAddress.getId()).writeInt(port & 0xffff)
            .writeInt(partyId).writeInt(callReference));
    }

    public void onPortReqAck(int partyId, int mode, int callReference, StreamHandle localAddress, short port, short rtcpPort,
        int status)
    {
        onReserve(partyId, callReference, status, localAddress, port, rtcpPort, mode);
    }

    // ---- SccpCallbacks ----

    public void onEvent(int eventId)
    {
        post(eventId);
    }

    public void onEventValue(int eventId, int value)
    {
        if (eventId == 16)
        {
            tokenWait = Math.max(1, value);
        }
        post(eventId);
    }

    public void onRegisterEvent(int requestId, int value, int mode, String hostName)
    {
        keepAlive = value > 0 ? value : api.keepAliveSeconds;
        trace(LogLevel.INFO, "keep-alive " + keepAlive + " s, secondary " + mode + " s, date " + hostName);
        post(requestId);
    }

    /** A text that comes with an event (the reason of a rejected registration). */
    public void onStringEvent(int eventId, String value)
    {
        api.showStatus(value);
        post(eventId);
    }

    /** Unregister ack: status 0 ok, else refused. */
    public void onIntValue(int requestId, int value)
    {
        if (requestId == 0x0118)
        {
            onEvent(value == 0 ? 19 : 14);
        }
        else
        {
            onPairValue(requestId, value);
        }
    }

    public void onTextValue(int requestId, String value)
    {
        if (requestId == 0x009D)
        {
            onStringEvent(20, value);
        }
        else
        {
            api.showStatus(value);
        }
    }

    public void onPairValue(int requestId, int value)
    {
        trace(LogLevel.INFO, ReasonCodes.nameOf(requestId) + " " + value + " not handled");
    }

    public void onBareEvent(int eventId)
    {
        trace(LogLevel.INFO, ReasonCodes.nameOf(eventId) + " not handled");
    }

    /** Reset (1 reset, 2 restart) or register token reject (the wait in seconds). */
    public void onAltIntValue(int requestId, int value)
    {
        if (requestId == 0x009F)
        {
            api.reset(value);
        }
        else if (requestId == 0x011B)
        {
            onEventValue(16, value);
        }
        else
        {
            onPairValue(requestId, value);
        }
    }

    public void onCodeEvent(int errorId)
    {
        trace(LogLevel.ERROR, "protocol error " + errorId);
    }

    public void onEvents(int offset, int total, AppEvent[] softkeys)
    {
        api.notifications.setAppButtons(offset, total, softkeys);
    }

    public void onKeyEntries(int offset, int total, KeyEntry[] sets)
    {
        api.notifications.applyTemplateRows(offset, total, sets);
    }

    public void onExtendedEvent(int instance, int applicationId, int type, String label, int state)
    {
        api.notifications.onFeatureStat(instance, applicationId, type, label, state);
    }

    public void onNamedEntry(int index, String dirNumber, String label)
    {
        api.notifications.onLineText(index, label, dirNumber);
    }

    public void onParams(int transactionId, int featureId, int timer, int cause)
    {
        api.notifications.onButtonEvent(transactionId, featureId, timer, cause);
    }

    public void onStatusReport(String callingNumber, int callReference, int callType, int lineInstance, String calledNumber,
        String callingName)
    {
        CallController.instance().setCallInfo(lineInstance, callReference, callType, callingName, callingNumber, calledNumber);
    }

    public void onTimedParams(int year, int month, int day, int hour, int minute, int second, int millisecond, long millis)
    {
        api.notifications.onSystemTime(year, month, day, hour, minute, second, millisecond, millis);
    }
}

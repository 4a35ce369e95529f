package cip.callagent;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.AppFeatureState;
import cip.app.LineState;
import cip.app.NamedState;
import cip.app.StateValue;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.push.PushUri;
import cip.subscription.SpeedDialState;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The call agent module. It keeps the lines and calls that the call control (SIP or SCCP) reports,
 * hands the call screens and applications their views of them, and passes the user's requests
 * back to the call control. It registers itself for CallAgentService, Dialer and
 * CallAgentCommands, its root agent for CallAgent, and its ringer arbitrator for RingArbiter.
 * The call control reports through getCallControlStatusSink and getManagementSink.
 */
public class CallAgentService extends SystemModule implements SystemListener, CallLineAgent, Dialer, CallAgentCommands
{
    /** The loaded service; null before preload. */
    static CallAgentService instance;

    /** State of a line item that has calls. */
    static final LineState BUSY_LINE = StateValue.create();

    final CallAgent root = new CallAgent(this);
    private final LineList lines = new LineList();
    private int lineCount = 0;
    private final Vector calls = new Vector();
    private CallAgent selected = null;
    private int selectedLine = 1;
    /**
     * The line a line key took off hook: the first call that comes on it is the one the key asked
     * for, and is selected even while a call on another line is active (so its page comes to the
     * front); null when no line key waits for its call.
     */
    private LineItem lineKeyOffHook = null;
    int feedbackMode = 1;
    boolean registered = false;
    boolean ready = false;
    /** The line buttons (LineButton, FeatureButton, SpeedDialItem...) by button index. */
    private final Hashtable buttons = new Hashtable();

    private final Vector controls = new Vector();
    private final Vector callbacks = new Vector();
    private final Vector eventListeners = new Vector();
    private final Vector statusListeners = new Vector();
    private final Vector overviewSenders = new Vector();
    private final Vector agentListeners = new Vector();
    private final Vector overviewListeners = new Vector();
    private final Vector dialHandles = new Vector();
    private final Vector pendingDials = new Vector();

    private final CallHistoryHandler history = CallHistoryLogger.getInstance();
    private final RingerArbitrator ringer = new RingerArbitrator();
    private final StatusSink statusSink = new StatusSink();
    private final ManagementSink managementSink = new ManagementSink();
    private final CallFeaturesProperty callFeatures = new CallFeaturesProperty();
    private final DeviceListener deviceListener = new DeviceListener();
    private QueueProxy resetProxy;
    private PushUri pushUri, lineStatusUri;

    public CallControlStatusSink getCallControlStatusSink()
    {
        return statusSink;
    }

    public EccApi getManagementSink()
    {
        return managementSink;
    }

    /** A SIP call control that wants the device events (audio paths, hook switch). */
    public void addListener(CallAgentEventListener listener)
    {
        if (!eventListeners.contains(listener))
            eventListeners.addElement(listener);
        // whether the speaker may carry a call (the soft keys of an idle line wait on it)
        listener.speakerEnableStatus(((cip.props.BooleanProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.config.vendorconfig.speakerenable")).getValue());
    }

    /** An SCCP call control that places the calls and takes the features. */
    public void addListener(CallAgentCallbacks control)
    {
        if (!callbacks.contains(control))
            callbacks.addElement(control);
    }

    public void removeListener(CallAgentCallbacks control)
    {
        callbacks.removeElement(control);
    }

    // ---- module ---------------------------------------------------------------------------------

    @Override
    protected boolean onPreload()
    {
        instance = this;
        root.blfLines = managementSink;
        SystemManager.registerModuleClass(CallAgent.class, this);
        SystemManager.registerModuleClass(CallAgentService.class, this);
        SystemManager.registerModuleClass(Dialer.class, this);
        SystemManager.registerModuleClass(CallAgentCommands.class, this);
        SystemManager.registerModuleClass(RingArbiter.class, this);
        history.init();
        // The call screens and the messages application read these two at their start.
        if (!SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled"))
            SystemManager.getPropertyManager().addProperty(callFeatures, "device.callagent.callfeaturesenabled", false);
        MessageProperty.forLine(0);
        try
        {
            SystemManager.getPropertyManager().addListener(deviceListener, "device.mediamanager.hookswitchstate");
            SystemManager.getPropertyManager().addListener(deviceListener, "device.mediamanager.headsetstate");
        }
        catch (cip.props.PropertyException e)
        {
            log(LogLevel.WARN, "no audio path properties: " + e);
        }
        return true;
    }

    @Override
    protected boolean onLoad()
    {
        ringer.register(getQueueManager());
        try
        {
            NetworkRefresher resets = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class)
                .getInterface(NetworkRefresher.class);
            resetProxy = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(new CallAgentResetListener(root)),
                QueueKey.family);
            resets.subscribe(resetProxy);
        }
        catch (RuntimeException e)
        {
            log(LogLevel.WARN, "no reset service: " + e);
        }
        pushUri = new PushUri(new CallAgentPushListener(root), "CallAgent:");
        lineStatusUri = new PushUri(new LineStatusListener(root), "LineStatus:");
        return true;
    }

    @Override
    protected void onUnload()
    {
        pushUri.unregister();
        lineStatusUri.unregister();
        ringer.shutdown();
        dropAllCalls();
        lines.releaseAll();
        SystemManager.unregisterModuleClass(CallAgent.class);
        SystemManager.unregisterModuleClass(CallAgentService.class);
        SystemManager.unregisterModuleClass(Dialer.class);
        SystemManager.unregisterModuleClass(CallAgentCommands.class);
        SystemManager.unregisterModuleClass(RingArbiter.class);
        super.onUnload();
    }

    @Override
    public SystemListener getInterface(Class interfaceId)
    {
        if (interfaceId.equals(CallAgent.class))
            return root;
        if (interfaceId.equals(RingArbiter.class))
            return ringer;
        if (interfaceId.equals(CallAgentService.class) || interfaceId.equals(Dialer.class)
            || interfaceId.equals(CallAgentCommands.class))
            return this;
        return super.getInterface(interfaceId);
    }

    static void log(LogLevel level, String text)
    {
        if (CallAgentLog.isLogEnabled(level))
            CallAgentLog.messageLogger.info("CallAgentService", "?", text);
    }

    // ---- lines -------------------------------------------------------------------------------------

    /** The line with the number, made when the call control first names it. */
    synchronized LineItem getLine(int index)
    {
        if (index <= 0)
            index = selectedLine;
        LineBase line = lines.get(index);
        if (line instanceof LineItem && line != LineItem.NONE)
            return (LineItem) line;
        return addLine(index, "Line " + index, "", "", 1);
    }

    synchronized LineItem addLine(int index, String name, String dn, String label, int priority)
    {
        LineBase old = lines.get(index);
        LineItem line = new LineItem(this, index, name, dn, label.equals("") ? name : label, priority);
        if (old instanceof LineItem && old != LineItem.NONE)
        {
            // The calls and listeners of a line stay with it when the call control redraws it.
            LineItem previous = (LineItem) old;
            line.calls.addAll(previous.calls);
            for (int i = 0; i < line.calls.size(); i++)
            {
                ((CallAgent) line.calls.elementAt(i)).line = line;
                ((CallAgent) line.calls.elementAt(i)).info.setColorIndex(index);
            }
            LineListener[] listeners = previous.getLineListeners();
            previous.release();
            for (int i = 0; i < listeners.length; i++)
                line.addListener((LineListenerProxy) listeners[i]);
            // the call screens drop the old line's page and key before the new line's come
            for (Enumeration e = overviewSenders.elements(); e.hasMoreElements();)
                ((CallSender) e.nextElement()).addDevice(previous.item);
        }
        lines.setAt(line, index);
        root.lineInfos.put(new Integer(index), new CallLineInfo(line));
        try
        {
            if (SystemManager.getPropertyManager().propertyExists(LineProperty.keyFor(index)))
                SystemManager.getPropertyManager().removeProperty(LineProperty.keyFor(index));
            line.property = new LineProperty(0, index, line.item.getLabel(), name, dn, true, false, false, false, line.item);
            SystemManager.getPropertyManager().addProperty(line.property, LineProperty.keyFor(index), false);
        }
        catch (cip.props.PropertyException e)
        {
            log(LogLevel.WARN, "line property " + index + ": " + e);
        }
        lineCount = Math.max(lineCount, index);
        AppEvent display = new AppEvent(line.item.getLabel(), true, 0, line.item);
        buttons.put(new Integer(index), new LineButton(line.item.getLabel(), index, priority));
        for (Enumeration e = overviewSenders.elements(); e.hasMoreElements();)
            ((CallSender) e.nextElement()).connect(index - 1, line.item, display, line); // key position from 0
        for (Enumeration e = agentListeners.elements(); e.hasMoreElements();)
            ((CallAgentProxy) e.nextElement()).onLineAdded(index, line.item, display, line);
        return line;
    }

    /** The first line without calls; null when every line is busy. */
    synchronized LineItem getIdleLine()
    {
        for (int i = 1; i <= lineCount; i++)
            if (isLineAvailable(i))
                return (LineItem) lines.get(i);
        return null;
    }

    boolean isLineAvailable(int index)
    {
        LineBase line = lines.get(index);
        return line instanceof LineItem && line != LineItem.NONE && ((LineItem) line).isIdle();
    }

    /** Only a line the call control configured can be selected. */
    void selectLine(int index)
    {
        LineBase line = lines.get(index);
        if (line instanceof LineItem && line != LineItem.NONE)
            selectedLine = index;
    }

    // ---- calls ---------------------------------------------------------------------------------------

    synchronized CallAgent getCall(int callId)
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
        {
            CallAgent call = (CallAgent) e.nextElement();
            if (call.handle.getId() == callId)
                return call;
        }
        return null;
    }

    synchronized int getCallCount()
    {
        return calls.size();
    }

    synchronized int getActiveCallCount()
    {
        int count = 0;
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
            if (((CallAgent) e.nextElement()).state.isActive())
                count++;
        return count;
    }

    synchronized CallAgentItem[] getCallItems()
    {
        CallAgentItem[] items = new CallAgentItem[calls.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = ((CallAgent) calls.elementAt(i)).item;
        return items;
    }

    /** The selected call, else the newest call; null when there is none. */
    synchronized CallAgent getSelectedCall()
    {
        if (selected != null && calls.contains(selected))
            return selected;
        return calls.isEmpty() ? null : (CallAgent) calls.lastElement();
    }

    synchronized CallAgent getAlertingCall()
    {
        return getAlertingCall(calls);
    }

    /** The first of the calls that rings (or comes back from hold); null when none does. */
    private synchronized CallAgent getAlertingCall(Vector calls)
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
        {
            CallAgent call = (CallAgent) e.nextElement();
            if (call.state == CallState.RINGIN || call.state == CallState.HOLDREVERTED)
                return call;
        }
        return null;
    }

    private synchronized CallAgent getCallIn(boolean active)
    {
        for (Enumeration e = calls.elements(); e.hasMoreElements();)
        {
            CallAgent call = (CallAgent) e.nextElement();
            if (call.state.isActive() == active && call.state != CallState.RINGIN)
                return call;
        }
        return null;
    }

    void selectCall(CallAgent call)
    {
        CallAgent previous = selected;
        selected = call;
        if (previous != null && previous != call)
            fireSelection(previous, false);
        fireSelection(call, true);
        if (call.line != null)
            selectedLine = call.line.index;
    }

    private CallAgent createCall(LineItem line, LineIdentity handle)
    {
        CallAgent call = new CallAgent(this, line, handle);
        call.info.setColorIndex(line.index);
        synchronized (this)
        {
            calls.addElement(call);
            line.calls.addElement(call);
            if (!pendingDials.isEmpty())
            {
                // The first call after a dial request is the dialed one.
                DialParams dial = (DialParams) pendingDials.firstElement();
                call.info.setApplication(dial.title, dial.title.equals("") ? 0 : 1);
                call.info.direction = CallDirection.OUTGOING;
                call.info.calledParty = new CallerInfo("", dial.number);
            }
        }
        LineListener[] listeners = line.getLineListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].onCallCreated(call.info, call);
            listeners[i].onCallListChanged(line.getCallList(), true);
        }
        fireOverview(CallAgentEventType.CALL_ADDED, call);
        line.updateLineState();
        // a new call takes the selection from a call that is not active (busy, held), not from an active one,
        // unless a line key asked for it
        boolean asked = false;
        synchronized (this)
        {
            if (lineKeyOffHook == line)
            {
                lineKeyOffHook = null;
                asked = true;
            }
        }
        if (asked || selected == null || !calls.contains(selected) || !selected.state.isActive())
            selectCall(call);
        return call;
    }

    private void removeCall(CallAgent call)
    {
        LineItem line = call.line;
        synchronized (this)
        {
            calls.removeElement(call);
            line.calls.removeElement(call);
            if (selected == call)
                selected = null;
        }
        LineListener[] listeners = line.getLineListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].onCallCleared(call.info);
            listeners[i].onCallRemoved(call.info);
            listeners[i].onCallListChanged(line.getCallList(), true);
            if (line.isIdle())
                listeners[i].onCallActivityEnded();
        }
        fireOverview(CallAgentEventType.CALL_REMOVED, call);
        // the line state first: the display checks the lines when the count changes
        line.updateLineState();
        updateCallCount();
        CallAgent next = getSelectedCall();
        if (next != null)
            selectCall(next);
    }

    /** device.callagent.callcount follows the number of calls (the display watches it). */
    private void updateCallCount()
    {
        try
        {
            ((cip.props.IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount"))
                .setValue(getCallCount());
        }
        catch (RuntimeException e)
        {
            // The property is optional; without it the count is only kept here.
        }
    }

    /** Every call is gone, as after a reset or a loss of service; the history logs their end. */
    void dropAllCalls()
    {
        CallAgent[] all;
        synchronized (this)
        {
            all = new CallAgent[calls.size()];
            calls.copyInto(all);
        }
        for (int i = 0; i < all.length; i++)
            changeState(all[i], CallState.ONHOOK, PrivacySetting.NORMAL);
        history.removeEndedCalls();
    }

    // ---- call state --------------------------------------------------------------------------------

    /** Apply a state the call control reported for the call the handle names. */
    void reportState(LineIdentity handle, int lineId, CallState state, PrivacySetting privacy)
    {
        CallAgent call = getCall(handle.getId());
        if (call == null)
        {
            if (state == CallState.ONHOOK || state == CallState.INACTIVE)
                return;
            call = createCall(getLine(lineId), handle);
        }
        changeState(call, state, privacy);
    }

    private void changeState(CallAgent call, CallState state, PrivacySetting privacy)
    {
        CallState previous = call.state;
        call.state = state;
        boolean incoming = call.info.direction != CallDirection.OUTGOING;
        if (previous == CallState.INACTIVE)
        {
            // The first state tells the direction, unless the call information already did.
            if (state == CallState.RINGIN || state == CallState.PICKUP)
                call.info.direction = CallDirection.INCOMING;
            else if (state != CallState.ONHOOK && call.info.calledParty.number.equals(""))
                call.info.direction = CallDirection.OUTGOING;
            incoming = call.info.direction != CallDirection.OUTGOING;
            updateEndpoints(call);
        }
        call.view.setState(state);
        call.view.setState(state.getId());
        call.view.setPrivacy(privacy == PrivacySetting.FULL_PRIVATE ? PrivacyMode.FULL
            : privacy == PrivacySetting.PRIVATE ? PrivacyMode.LIMITED : PrivacyMode.NONE);
        updateType(call);
        call.item.setState(state.getId());
        call.item.setActive(state.isActive());
        // the line shows the state of the calls still on it: an active one's, else a held one's, else a ringing one's
        CallState shown = CallState.ONHOOK;
        for (Enumeration e = call.line.calls.elements(); e.hasMoreElements();)
        {
            CallState other = ((CallAgent) e.nextElement()).state;
            if (other.isActive() || other.isHold() && !shown.isActive() || shown == CallState.ONHOOK)
                shown = other;
        }
        call.line.item.setState(shown == CallState.ONHOOK ? LineState.IDLE.getValue() : shown.getId());
        if (state == CallState.CONNECTED && call.view.getTimer().getDuration() == 0)
            call.view.getTimer().start();
        if (state == CallState.ONHOOK)
            call.view.getTimer().stop();

        boolean dialing = state == CallState.OFFHOOK || state == CallState.DIALING;
        boolean started = dialing && !call.dialing, stopped = !dialing && call.dialing;
        // set before the listeners are taken: one that comes after is told by addListener
        call.dialing = dialing;
        CallListener[] listeners = call.getListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            if (started)
                listeners[i].onDialStarted(call.info);
            if (stopped)
                listeners[i].onDialStopped(call.info);
            listeners[i].onCallViewChanged(call.info, call.view);
            listeners[i].onCallState(state, call, call.info, call.statusText);
        }

        LineListener[] lineListeners = call.line.getLineListeners();
        long now = System.currentTimeMillis();
        for (int i = 0; i < lineListeners.length; i++)
        {
            lineListeners[i].onCallUpdated(call.info);
            if (state == CallState.RINGIN)
                lineListeners[i].onAlert(call.info.id.intValue(), now);
            else if (state.isActive() && !previous.isActive())
                lineListeners[i].onCallActivity(call == selected, call.info.id.intValue(), now);
        }
        fireOverview(CallAgentEventType.CALL_UPDATED, call);
        logHistory(call, previous, state, incoming);
        if (previous == CallState.INACTIVE || previous == CallState.OFFHOOK || previous == CallState.DIALING)
            reportDial(call, state);
        if (state == CallState.ONHOOK)
            removeCall(call);
        else
        {
            call.line.updateLineState();
            // a new call is counted once its line shows its first state (the display checks the line on the count)
            if (previous == CallState.INACTIVE)
                updateCallCount();
        }
    }

    /**
     * The call's view carries the parties: from the calling party to the far end (the call history
     * logs `to` as the other party and its label as the line's, for placed and incoming calls alike,
     * and reads an incoming call's caller from `from`).
     */
    private void updateEndpoints(CallAgent call)
    {
        CallInfo info = call.info;
        String label = call.line.item.getLabel();
        boolean incoming = info.direction != CallDirection.OUTGOING;
        CallerInfo remote = incoming ? info.callingParty : info.calledParty;
        CallParty from = new CallParty(info.callingParty.name, info.callingParty.number, "");
        CallParty to = new CallParty(remote.name, remote.number, label);
        call.view.setEndpoints(new CallEndpoints(incoming ? CallAgentMode.INTERNAL : CallAgentMode.EXTERNAL, from, to));
        call.view.setOutgoing(!incoming);
        call.view.setPrimaryParty(to);
        call.view.setSecondaryParty(from);
        call.item.setPartyInfo(new PartyInfo(incoming ? CallType.INCOMING : CallType.OUTGOING, info.callingParty,
            info.calledParty));
    }

    /**
     * A call of another phone on a shared line is SECONDARY (SECONDARY_ALT while private); a call
     * here that reached a hunt pilot is PRIMARY_REMOTE; any other is PRIMARY.
     */
    private static void updateType(CallAgent call)
    {
        if (call.state == CallState.REMOTEINUSE)
            call.view.setAgentType(call.view.isPrivate() ? CallAgentType.SECONDARY_ALT : CallAgentType.SECONDARY);
        else
            call.view.setAgentType(call.view.getTertiaryParty().number.equals("") ? CallAgentType.PRIMARY
                : CallAgentType.PRIMARY_REMOTE);
    }

    /**
     * Log the change to the call history: an incoming call rings (RINGING), is taken (OFFERED then
     * CONNECTED) or ends; an outgoing call is logged as placed once it is past dialing (UPDATED).
     */
    private void logHistory(CallAgent call, CallState previous, CallState state, boolean incoming)
    {
        CallEventType event = null;
        if (state == CallState.RINGIN)
            event = CallEventType.RINGING;
        else if (state == CallState.CONNECTED)
        {
            if (previous == CallState.LOCALHOLD || previous == CallState.HOLDREVERTED)
                event = CallEventType.RESUMED;
            else
            {
                if (incoming)
                    logCall(call, CallEventType.OFFERED);
                else if (previous == CallState.OFFHOOK || previous == CallState.DIALING)
                    logCall(call, CallEventType.UPDATED);
                event = CallEventType.CONNECTED;
            }
        }
        else if (state == CallState.LOCALHOLD)
            event = CallEventType.HELD;
        else if (state == CallState.WHISPER)
            event = CallEventType.INTERCOM;
        else if (!incoming && (state == CallState.PROCEEDING || state == CallState.RINGOUT))
            event = CallEventType.UPDATED;
        else if (state == CallState.OFFHOOK && previous == CallState.INACTIVE)
            event = CallEventType.CREATED;
        else if (state == CallState.ONHOOK)
            event = CallEventType.ENDED;
        if (event != null)
            logCall(call, event);
    }

    private void logCall(CallAgent call, CallEventType event)
    {
        CallerInfo remote = call.info.getRemoteParty();
        int status = call.state == CallState.WHISPER ? 2 : 0;
        try
        {
            history.logCall(call.info.id, event, call.view, call.line.index, remote.number, remote.name, status);
        }
        catch (RuntimeException e)
        {
            log(LogLevel.ERROR, "history of " + call + ": " + e);
        }
    }

    // ---- events to listeners -----------------------------------------------------------------------

    void fireCallState(CallAgent call, CallState state, String text)
    {
        CallListener[] listeners = call.getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].onCallState(state, call, call.info, text);
    }

    private void fireSelection(CallAgent call, boolean on)
    {
        call.selected = on;
        CallListener[] listeners = call.getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].onSelectionChanged(call.info, on);
    }

    private void fireStatus(CallAgent call, String text)
    {
        call.statusText = text;
        CallListener[] listeners = call.getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].onStatusChanged(call.info, text);
    }

    private void fireViewChanged(CallAgent call)
    {
        CallListener[] listeners = call.getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].onCallViewChanged(call.info, call.view);
        LineListener[] lineListeners = call.line.getLineListeners();
        for (int i = 0; i < lineListeners.length; i++)
            lineListeners[i].onCallUpdated(call.info);
        fireOverview(CallAgentEventType.CALL_UPDATED, call);
    }

    private void fireOverview(CallAgentEventType type, CallAgent call)
    {
        for (Enumeration e = overviewListeners.elements(); e.hasMoreElements();)
            ((OverviewListenerProxy) e.nextElement()).onCallAgentEvent(type, call.line.item.getLineState(), call.state,
                String.valueOf(call.info.id));
    }

    /** A text for the whole phone on the call screens' status line; "" clears it. */
    private void showText(String text)
    {
        for (Enumeration e = overviewSenders.elements(); e.hasMoreElements();)
            ((CallSender) e.nextElement()).sendText(text);
    }

    // ---- requests of the user -----------------------------------------------------------------------

    /** Tell the SIP call controls where the hook switch is. */
    private void hookSwitch(boolean offHook)
    {
        int code = offHook ? HookSwitchFeature.OFF_HOOK.getCode() : HookSwitchFeature.ON_HOOK.getCode();
        for (Enumeration e = eventListeners.elements(); e.hasMoreElements();)
            ((CallAgentEventListener) e.nextElement()).hookSwitchStatus(code);
    }

    /**
     * The feature that takes the line off hook for a new call: the SIP control takes OFFHOOK to line 1 (or to
     * a ringing call), so another line gets New call, which it places on that line.
     */
    private static CallFeature offHook(int line)
    {
        return line == 1 ? CallFeature.OFFHOOK : CallFeature.EVENT_2;
    }

    /**
     * A request on a line (or on the phone when line is null): OFF_HOOK answers the alerting call
     * (the line's own when it has one, and selects it, so its page comes to the front) or takes the
     * line off hook for a new call, ON_HOOK ends the active call.
     */
    void lineRequest(LineItem line, CallAgentState request)
    {
        int index = line == null ? selectedLine : line.index;
        if (request == CallAgentState.OFF_HOOK)
        {
            hookSwitch(true);
            CallAgent alerting = getAlertingCall(line != null && line.isAlerting() ? line.calls : calls);
            if (alerting != null)
            {
                if (line != null)
                    selectCall(alerting);
                callRequest(alerting, CallAgentState.CONNECT);
                return;
            }
            for (Enumeration e = controls.elements(); e.hasMoreElements();)
                ((CallAgentControl) e.nextElement()).onFeatureInvoked(new HomeCallHandle(index), offHook(index));
            for (Enumeration e = callbacks.elements(); e.hasMoreElements();)
                ((CallAgentCallbacks) e.nextElement()).setLineState(new LineIdentity(index), CallAgentState.ACTIVATE);
        }
        else if (request == CallAgentState.ON_HOOK || request == CallAgentState.END_CALL
            || request == CallAgentState.DISCONNECT || request == CallAgentState.ENDED)
        {
            hookSwitch(false);
            CallAgent active = getCallIn(true);
            if (active != null)
                callRequest(active, CallAgentState.END_CALL);
            else
                for (Enumeration e = controls.elements(); e.hasMoreElements();)
                    ((CallAgentControl) e.nextElement()).onFeatureInvoked(CallHandle.NONE, CallFeature.ONHOOK);
        }
    }

    /**
     * A request on one call: CONNECT answers a ringing call or resumes a held one, END_CALL (and
     * DISCONNECT, ENDED, ON_HOOK) ends it, OFF_HOOK answers it; a call already off hook (dialing,
     * ringing out, connected) takes the device that went off hook as its audio and asks nothing more.
     */
    void callRequest(CallAgent call, CallAgentState request)
    {
        if (request == CallAgentState.OFF_HOOK && call.state.isActive())
            return;
        CallFeature feature = null;
        if (request == CallAgentState.CONNECT || request == CallAgentState.OFF_HOOK)
        {
            if (call.state == CallState.LOCALHOLD || call.state == CallState.HOLDREVERTED)
                feature = CallFeature.EVENT_10;
            else
                feature = CallFeature.OFFHOOK;
        }
        else if (request == CallAgentState.END_CALL || request == CallAgentState.DISCONNECT
            || request == CallAgentState.ENDED || request == CallAgentState.ON_HOOK)
            feature = CallFeature.ONHOOK;
        else if (request == CallAgentState.ON_HOLD || request == CallAgentState.HELD)
            feature = CallFeature.EVENT_3;
        // An SCCP call control takes the request as a line state of the call: off hook answers, on hook ends it.
        CallAgentState lineState = feature == CallFeature.OFFHOOK ? CallAgentState.ACTIVATE
            : feature == CallFeature.ONHOOK ? CallAgentState.RELEASE : request;
        for (Enumeration e = callbacks.elements(); e.hasMoreElements();)
            ((CallAgentCallbacks) e.nextElement()).setLineState(call.handle, lineState);
        if (feature != null)
            invokeCallFeature(call, feature, 0);
    }

    /** A feature (a softkey of the call, or a CallFeature) invoked on the call, or without one. */
    void invokeCallFeature(CallAgent call, AppEvent feature, int reason)
    {
        if (feature == CallFeature.BACKSPACE && call != null && call.dialing && call.digits.length() > 0
            && controls.isEmpty())
        {
            // Without a SIP control the digits are kept here, so the last one is removed here.
            call.digits.setLength(call.digits.length() - 1);
            CallListener[] listeners = call.getListeners();
            for (int i = 0; i < listeners.length; i++)
                listeners[i].onDigitRemoved(call.info);
            return;
        }
        CallHandle handle = call != null && call.handle instanceof CallHandle ? (CallHandle) call.handle : CallHandle.NONE;
        if (feature instanceof CallFeature)
        {
            for (Enumeration e = controls.elements(); e.hasMoreElements();)
                ((CallAgentControl) e.nextElement()).onFeatureInvoked(handle, (CallFeature) feature);
        }
        else if (feature instanceof DynamicObject)
        {
            int state = call == null ? 0 : call.state.getId();
            for (Enumeration e = controls.elements(); e.hasMoreElements();)
                ((CallAgentControl) e.nextElement()).onFeatureObject(feature, state);
        }
        for (Enumeration e = callbacks.elements(); e.hasMoreElements();)
            ((CallAgentCallbacks) e.nextElement()).featureInvoked(feature, reason);
    }

    void sendDigit(CallAgent call, char digit)
    {
        if (call.handle instanceof CallHandle)
            for (Enumeration e = controls.elements(); e.hasMoreElements();)
                ((CallAgentControl) e.nextElement()).sendDigit((CallHandle) call.handle, digit);
        for (Enumeration e = callbacks.elements(); e.hasMoreElements();)
            ((CallAgentCallbacks) e.nextElement()).sendDigit(call.handle, digit);
    }

    /**
     * Place a call to the number on the line (the selected line when null); title names the
     * application the call is for. requesters and client hear how the dial goes.
     */
    void placeCall(LineItem line, String number, String title, int feedback, CallAgentProxy client)
    {
        if (line == null)
            line = getLine(selectedLine);
        CallStatusListener[] requesters;
        synchronized (this)
        {
            requesters = new CallStatusListener[dialHandles.size()];
            dialHandles.copyInto(requesters);
        }
        DialParams dial = new DialParams(this, line, number, title == null ? "" : title, requesters, client);
        if (controls.isEmpty() && callbacks.isEmpty())
        {
            dialProgress(dial, true);
            return;
        }
        pendingDials.addElement(dial);
        hookSwitch(true);
        for (Enumeration e = controls.elements(); e.hasMoreElements();)
        {
            CallAgentControl control = (CallAgentControl) e.nextElement();
            control.setMode(feedback);
            control.dialNumber(number, dial);
            // the dialer waits for the line to go off hook (on-hook dialing takes the line off hook)
            control.onFeatureInvoked(new HomeCallHandle(line.index), offHook(line.index));
        }
        for (Enumeration e = callbacks.elements(); e.hasMoreElements();)
            ((CallAgentCallbacks) e.nextElement()).placeCall(number, CallTarget.DEFAULT, new LineIdentity(line.index),
                CallOptions.DEFAULT);
    }

    /** A dial's progress from the call control: the requesters learn whether it went out. */
    void dialProgress(DialParams dial, boolean failed)
    {
        dialEnded(dial, failed ? CallStatusCode.ERROR : CallStatusCode.CLOSE);
        if (dial.client != null)
        {
            CallInfo info = new CallInfo(0, dial.line.index);
            info.direction = CallDirection.OUTGOING;
            info.calledParty = new CallerInfo("", dial.number);
            dial.client.callStateChanged(failed ? DialState.FAILED : DialState.COMPLETED, info, BusyHandling.PROMPT, "0");
        }
    }

    /** The dial is over: its requesters hear the status (DIAL for a local target: the far end is busy). */
    private void dialEnded(DialParams dial, CallStatusCode status)
    {
        pendingDials.removeElement(dial);
        LineInfo lineInfo = new LineInfo(LineKind.LOCAL, new CallParty(dial.line.item.getName(), dial.line.dn, ""),
            new CallParty("", dial.number, ""));
        for (int i = 0; i < dial.requesters.length; i++)
            dial.requesters[i].onCallStatus(status, lineInfo, CallType.LOCAL, dial.number);
    }

    /** A new call that reached a dialed state (or ended before) completes the oldest pending dial. */
    private void reportDial(CallAgent call, CallState state)
    {
        if (pendingDials.isEmpty() || call.info.direction != CallDirection.OUTGOING)
            return;
        if (state == CallState.RINGOUT || state == CallState.PROCEEDING || state == CallState.CONNECTED
            || state == CallState.ONHOOK)
            dialProgress((DialParams) pendingDials.firstElement(), false);
        else if (state == CallState.REMOTEINUSE)
        {
            DialParams dial = (DialParams) pendingDials.firstElement();
            dialEnded(dial, CallStatusCode.DIAL);
            if (dial.client != null)
                dial.client.callStateChanged(DialState.BUSY, call.info, BusyHandling.PROMPT, String.valueOf(call.info.id));
        }
    }

    /** The feature an agent push URI or a line mirror event names: a CallAgentState or a CallFeature. */
    static AppEvent featureFor(String name)
    {
        CallAgentState[] states = { CallAgentState.CONNECT, CallAgentState.DISCONNECT, CallAgentState.END_CALL,
            CallAgentState.OFF_HOOK, CallAgentState.ON_HOOK, CallAgentState.ON_HOLD };
        for (int i = 0; i < states.length; i++)
            if (states[i].getLabel().equalsIgnoreCase(name))
                return states[i];
        return CallFeature.forName(name);
    }

    // ---- CallLineAgent / ItemListener (the call screen's overview) ---------------------------------

    @Override
    public void addEvent(CallSender sender)
    {
        if (overviewSenders.contains(sender))
            return;
        overviewSenders.addElement(sender);
        sender.start();
        for (int i = 1; i <= lineCount; i++)
        {
            LineBase line = lines.get(i);
            if (line instanceof LineItem && line != LineItem.NONE)
            {
                LineItem item = (LineItem) line;
                sender.connect(i - 1, item.item, new AppEvent(item.item.getLabel(), true, 0, item.item), item);
            }
        }
    }

    @Override
    public void removeEvent(CallSender sender)
    {
        overviewSenders.removeElement(sender);
    }

    /**
     * A feature from the call screen: OFF_HOOK and ON_HOOK for the hook switch, a NumberEvent to
     * choose a line, a line button, or a feature for the selected call.
     */
    @Override
    public void setValue(AppEvent feature, int code)
    {
        if (feature instanceof NumberEvent)
            selectLine(((NumberEvent) feature).getNumber());
        else if (feature == CallAgentState.OFF_HOOK || feature == CallAgentState.ON_HOOK)
            lineRequest(null, (CallAgentState) feature);
        else if (feature instanceof CallAgentState)
            root.requestState((CallAgentState) feature, code);
        else if (feature instanceof CallItem)
        {
            // a line key: the line is selected; its ringing call is answered, an idle line goes off
            // hook, a line in use opens with its first call
            LineItem line = getLine(((CallItem) feature).getNumber());
            selectLine(line.index);
            if (line.isIdle() || line.isAlerting())
                lineKeyOffHook(line);
            else if (!line.calls.isEmpty())
            {
                CallAgent call = (CallAgent) line.calls.firstElement();
                selectCall(call);
                LineListener[] listeners = line.getLineListeners();
                for (int i = 0; i < listeners.length; i++)
                    listeners[i].onCallActivity(true, call.info.id.intValue(), System.currentTimeMillis());
            }
        }
        else if (feature instanceof LineButton)
        {
            int index = ((LineButton) feature).getLineId();
            selectLine(index);
            if (getLine(index).isIdle())
                lineKeyOffHook(getLine(index));
            else
                invokeCallFeature(getSelectedCall(), feature, code);
        }
        else
            invokeCallFeature(getSelectedCall(), feature, code);
    }

    /**
     * A line key on an idle line takes it off hook for a new call; that call is selected when it
     * comes, even while another line's call is active (dialling, connected), so the call screen
     * brings its line's page to the front and End call ends it. On a ringing line it answers the call.
     */
    private void lineKeyOffHook(LineItem line)
    {
        synchronized (this)
        {
            // off hook answers a call ringing on another line instead: no new call comes
            lineKeyOffHook = line != LineItem.NONE && getAlertingCall() == null ? line : null;
        }
        // with no handset, headset or speaker in use the call goes to the speaker, as the Speaker key's call does
        if (((cip.props.IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.mediamanager.activeaudiopath")).getValue() == 0)
            try
            {
                ((cip.mmgr.IMediaManagerStreaming) SystemManager.getModuleForClass(cip.mmgr.IMediaManagerStreaming.class)
                    .getInterface(cip.mmgr.IMediaManagerStreaming.class)).setSpeakerMode(true);
            }
            catch (cip.mmgr.MediaManagerException e)
            {
                log(LogLevel.WARN, "speaker: " + e.getMessage());
            }
        lineRequest(line, CallAgentState.OFF_HOOK);
    }

    // ---- Dialer ------------------------------------------------------------------------------------

    @Override
    public synchronized void attach(CallStatusListener handle)
    {
        if (!dialHandles.contains(handle))
            dialHandles.addElement(handle);
    }

    @Override
    public synchronized void detach(CallStatusListener handle)
    {
        dialHandles.removeElement(handle);
    }

    @Override
    public void dial(String target, String dialString, DialMode mode)
    {
        placeCall(lineNamed(target), dialString, "", feedbackMode, null);
    }

    @Override
    public void dialUri(String dialString, String externalAppId, int useExternalAppUi, int feedback)
    {
        for (Enumeration e = controls.elements(); e.hasMoreElements();)
            ((CallAgentControl) e.nextElement()).sendStringEvent(externalAppId, externalAppId.length(), feedback);
        placeCall(null, dialString, useExternalAppUi != 0 ? externalAppId : "", feedback, null);
    }

    @Override
    public void sendDialString(String digits, String target)
    {
        placeCall(lineNamed(target), digits, "", feedbackMode, null);
    }

    @Override
    public void sendDigits(String digits)
    {
        CallAgent call = getCallIn(true);
        if (call == null)
        {
            placeCall(null, digits, "", feedbackMode, null);
            return;
        }
        for (int i = 0; i < digits.length(); i++)
            sendDigit(call, digits.charAt(i));
    }

    @Override
    public void sendDigitsUri(String digits, String externalAppId, int feedback, String token,
        cip.push.PushRequest request)
    {
        for (Enumeration e = controls.elements(); e.hasMoreElements();)
            ((CallAgentControl) e.nextElement()).setMode(feedback);
        sendDigits(digits);
    }

    @Override
    public void sendFeature(int featureId, String digits)
    {
        AppEvent button = (AppEvent) buttons.get(new Integer(featureId));
        if (button != null)
            setValue(button, 0);
        else if (digits != null && !digits.equals(""))
            sendDigits(digits);
    }

    /** The line a dial target names: a line number, else the selected line. */
    private LineItem lineNamed(String target)
    {
        try
        {
            return getLine(Integer.parseInt(target.trim()));
        }
        catch (RuntimeException e)
        {
            return getLine(selectedLine);
        }
    }

    // ---- CallAgentCommands (line mirror) -----------------------------------------------------------

    @Override
    public void subscribe(OverviewListenerProxy listener)
    {
        if (!overviewListeners.contains(listener))
            overviewListeners.addElement(listener);
    }

    @Override
    public void unsubscribe(OverviewListenerProxy listener)
    {
        overviewListeners.removeElement(listener);
    }

    @Override
    public void relayEvent(int line, String event)
    {
        AppEvent feature = featureFor(event);
        if (feature instanceof CallAgentState)
            getLine(line).setValue(feature, 0);
        else if (feature != null)
            invokeCallFeature(getSelectedCall(), feature, 0);
    }

    void addAgentListener(CallAgentProxy listener)
    {
        if (agentListeners.contains(listener))
            return;
        agentListeners.addElement(listener);
        // The lines already there are reported to the new listener, as addEvent does.
        for (int i = 1; i <= lineCount; i++)
        {
            LineBase line = lines.get(i);
            if (line instanceof LineItem && line != LineItem.NONE)
            {
                LineItem item = (LineItem) line;
                listener.onLineAdded(i, item.item, new AppEvent(item.item.getLabel(), true, 0, item.item), item);
            }
        }
    }

    void removeAgentListener(CallAgentProxy listener)
    {
        agentListeners.removeElement(listener);
    }

    // ---- the call control's reports ----------------------------------------------------------------

    /** Passes the hook switch and headset states of the media manager to the SIP call controls. */
    private final class DeviceListener implements cip.props.IPropertyListener
    {
        @Override
        public void propertyChanged(cip.props.Property property)
        {
            if (property.getName().equals("device.mediamanager.hookswitchstate"))
            {
                int state = ((cip.props.IntegerProperty) property).getValue();
                for (Enumeration e = eventListeners.elements(); e.hasMoreElements();)
                    ((CallAgentEventListener) e.nextElement()).hookSwitchStatus(state);
            }
            else if (property.getName().equals("device.mediamanager.headsetstate"))
            {
                boolean on = ((cip.props.BooleanProperty) property).getValue();
                for (Enumeration e = eventListeners.elements(); e.hasMoreElements();)
                    ((CallAgentEventListener) e.nextElement()).headSetStatus(on);
            }
        }

        @Override
        public void propertyAdded(cip.props.Property property)
        {
            propertyChanged(property);
        }

        @Override
        public void propertyRemoved(cip.props.Property property)
        {
        }
    }

    /** Receives what a call control reports on its calls and the texts it wants shown. */
    private final class StatusSink implements CallControlStatusSink
    {
        @Override
        public void addListener(CallAgentControl control)
        {
            if (!controls.contains(control))
                controls.addElement(control);
        }

        @Override
        public void setCallState(CallHandle call, CallState state, PrivacySetting privacy, CallPrivacy status)
        {
            reportState(call, call.getLineId(), state, privacy);
        }

        @Override
        public void callStateChanged(CallHandle call, CallState state, PrivacySetting privacy, CallPrivacy status)
        {
            reportState(call, call.getLineId(), state, privacy);
        }

        @Override
        public void setCallStatus(CallHandle handle, String text)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call != null)
                fireStatus(call, text);
            else if (handle.getCallId() == 0)
                showText(text);     // the idle line's status (forward all, DND, messages)
        }

        @Override
        public void showCallStatus(CallHandle handle, String text)
        {
            setCallStatus(handle, text);
        }

        @Override
        public void displayMessage(CallHandle handle, String text)
        {
            setCallStatus(handle, text);
        }

        @Override
        public void keyPressed(CallHandle handle, char digit)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call == null)
                return;
            call.digits.append(digit);
            CallListener[] listeners = call.getListeners();
            for (int i = 0; i < listeners.length; i++)
                listeners[i].onDigitAdded(call.info, digit);
        }

        @Override
        public void deleteLastDigit(CallHandle handle)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call == null || call.digits.length() == 0)
                return;
            call.digits.setLength(call.digits.length() - 1);
            CallListener[] listeners = call.getListeners();
            for (int i = 0; i < listeners.length; i++)
                listeners[i].onDigitRemoved(call.info);
        }

        @Override
        public void logDisposition(CallHandle handle, int reason)
        {
            log(LogLevel.INFO, "call " + handle.getCallId() + " ended, reason " + reason);
        }

        @Override
        public void setCallSelected(CallHandle handle, boolean on)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call != null && on)
                selectCall(call);
            else if (call != null)
                fireSelection(call, false);
        }

        @Override
        public void setSoftKeys(CallHandle handle, AppDescriptor[] keys)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call == null)
            {
                // keys without a call (call id 0: the idle line's set) are the call screens' own soft keys
                if (handle.getCallId() == 0)
                    for (Enumeration e = overviewSenders.elements(); e.hasMoreElements();)
                        ((CallSender) e.nextElement()).addSlots(keys);
                return;
            }
            call.features = keys;
            CallListener[] listeners = call.getListeners();
            for (int i = 0; i < listeners.length; i++)
                listeners[i].onFeaturesChanged(call.info, keys);
        }

        @Override
        public void updateCallInfo(CallHandle handle, CallType type, CallerInfo calling, CallerInfo called,
            CallerInfo originalCalled, CallerInfo lastRedirecting, CallerInfo huntPilot, GlobalCallId globalId,
            CallSecurity security)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call == null)
                return;
            call.info.callingParty = calling;
            // a dialled number is kept while the call control does not know it yet (off hook before the dial)
            if (!called.number.equals("") || call.info.calledParty.number.equals(""))
                call.info.calledParty = called;
            if (type == CallType.INCOMING || type == CallType.FORWARD)
                call.info.direction = CallDirection.INCOMING;
            else if (type == CallType.OUTGOING)
                call.info.direction = CallDirection.OUTGOING;
            updateEndpoints(call);
            call.view.setTertiaryParty(new CallParty(huntPilot.name, huntPilot.number, ""));
            call.view.setIdentity(globalId == null ? GlobalCallId.NONE : globalId);
            updateType(call);
            call.item.setCallDetails(globalId);
            call.item.setSource(security);
            call.item.setPrimaryAddress(calling);
            call.item.setSecondaryAddress(called);
            call.item.setTertiaryAddress(huntPilot);
            fireViewChanged(call);
            // a call is placed once a number is dialled (off hook without one is no placed call)
            if (call.info.direction == CallDirection.OUTGOING && call.state.isActive()
                && !call.info.calledParty.number.equals(""))
                logCall(call, CallEventType.UPDATED);
            else if (call.state == CallState.RINGIN) // the SIP side reports the ringing state before the caller
                logCall(call, CallEventType.RINGING);
        }

        @Override
        public void updateCallSecurity(CallHandle handle, CallSecurity security)
        {
            CallAgent call = getCall(handle.getCallId());
            if (call == null)
                return;
            call.item.setSource(security);
            call.view.setRole(security == CallSecurity.ENCRYPTED ? CallRole.PRIMARY : CallRole.NONE);
            call.view.setPendingRole(security == CallSecurity.AUTHENTICATED ? CallRole.SECONDARY : CallRole.NONE);
            fireViewChanged(call);
        }

        @Override
        public void updatePlacedCallInfo(CallHandle handle, String number, String name)
        {
            CallAgent call = getCall(handle.getCallId());
            history.updateCallDetails(new Integer(handle.getCallId()), call == null ? handle.getLineId() : call.line.index,
                number, name, "");
        }

        @Override
        public void setNotification(String text, short priority)
        {
            showText(text);
        }

        @Override
        public void setTimedNotification(String text, int timeout, short priority)
        {
            showText(text);
        }

        @Override
        public void setUrgentNotification(String text, int timeout, short priority, int repeat)
        {
            showText(text);
        }

        @Override
        public void clearNotification(short priority)
        {
            showText("");
        }

        @Override
        public void showNotification(String text, int timeout, int priority)
        {
            showText(text);
        }

        @Override
        public void showStatus(String text, int timeout, int priority)
        {
            showText(text);
        }

        @Override
        public void showTimedStatus(String text, int timeout)
        {
            showText(text);
        }

        @Override
        public void showStatusWithReset(String text, int timeout, int priority, int reset)
        {
            showText(text);
        }

        @Override
        public void showPrompt(String text, int timeout, int priority)
        {
            showText(text);
        }

        @Override
        public void clearStatus(int priority)
        {
            showText("");
        }
    }

    /** Receives what a SIP call control reports on the phone: lines, buttons, registration. */
    private final class ManagementSink implements EccApi
    {
        @Override
        public void addListener(CallAgentStatusListener listener)
        {
            if (!statusListeners.contains(listener))
                statusListeners.addElement(listener);
        }

        @Override
        public void setProtocol(String name, String version)
        {
            log(LogLevel.INFO, "call control protocol " + name + " " + version);
            // Model information shows it, the configuration picks its handler by it
            if (cip.props.Property.propertyExists("device.callagent.protocol"))
                ((cip.props.StringProperty) cip.props.Property.getProperty("device.callagent.protocol")).setValue(name);
            else
                cip.props.Property.addProperty("device.callagent.protocol", new cip.props.StringProperty(name));
        }

        @Override
        public void setRegistered(boolean on)
        {
            registered = on;
        }

        @Override
        public void setReady(boolean on)
        {
            ready = on;
            // a ready call control takes the phone off hook for a call dialled on hook
            callFeatures.setOffHookRequested(on);
        }

        @Override
        public void outOfService()
        {
            registered = false;
            dropAllCalls();
        }

        @Override
        public void reset(ResetType type)
        {
            requestReset(type);
        }

        @Override
        public void requestReset(ResetType type)
        {
            NetworkRefresher resets = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class)
                .getInterface(NetworkRefresher.class);
            if (type == ResetType.RESTART || type == ResetType.FAILOVER)
                resets.softResetRequest2();
            else if (type == ResetType.FACTORY_RESET)
                resets.requestDeferredReset();
            else
                resets.hardResetRequest2();
        }

        @Override
        public void configureLines(int count, int callsPerLine)
        {
            for (Enumeration e = statusListeners.elements(); e.hasMoreElements();)
                ((CallAgentStatusListener) e.nextElement()).availableLines(count);
        }

        @Override
        public void setLineRegistered(int index, boolean on)
        {
            LineItem line = getLine(index);
            line.registered = on;
            line.refresh();
        }

        @Override
        public void setMwi(int index, int status)
        {
            MessageProperty.forLine(index).setWaiting(status != 0);
        }

        @Override
        public void changeMwiLamp(int index, int lamp)
        {
            MessageProperty.forLine(index == 0 ? 1 : index).setWaiting(lamp != 0);
        }

        @Override
        public void setAbbrDialEnabled(boolean enabled)
        {
            ((cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.abbreviateddial")).setValue(enabled);
        }

        @Override
        public void addLine(int index, int button, String displayName, String dn, String label, boolean callerName,
            boolean callerNumber, boolean redirectedNumber, boolean dialedNumber, boolean autoAnswer, int type)
        {
            CallAgentService.this.addLine(index, displayName, dn, label, type);
        }

        @Override
        public void addSpeedDialBlf(int index, int button, String number, String label)
        {
            index = button + 1; // keyed by its button: an SCCP instance number counts per kind of button
            SpeedDialItem key = speedDial(index, label, number);
            key.setState(SpeedDialState.DEFAULT.getValue());
            SpeedDialProperty.publish(index, key);
            putButton(index, key);
        }

        @Override
        public void addServiceButton(int index, int button, String label, String url)
        {
            index = button + 1; // keyed by its button, as a speed dial
            Object shown = buttons.get(new Integer(index));
            // each registration sends the keys again: a key that comes unchanged stays the same key
            FeatureButton key = shown instanceof FeatureButton && ((FeatureButton) shown).getFeatureType()
                == FeatureButton.PLK_SERVICE.intValue() && ((FeatureButton) shown).getLabel().equals(label)
                && String.valueOf(url).equals(String.valueOf(((FeatureButton) shown).url)) ? (FeatureButton) shown
                : new FeatureButton(label, FeatureButton.PLK_SERVICE.intValue(), index, 0);
            key.url = url;
            UriProperty.publish(index, key);
            putButton(index, key);
        }

        @Override
        public void updateButton(int index, int button, String label, int flags, int icon, NamedState state, int mode,
            int extra, int featureId)
        {
            DynamicObject slot;
            if (featureId == 2)
            {
                slot = speedDial(index, label, label);
                SpeedDialProperty.publish(index, (SpeedDialItem) slot);
            }
            else if (featureId == 21 || featureId == 22) // busy-lamp speed dial, directed park: the lamp state
                slot = new FeatureButton(label, featureId, index, state.getId());
            else
                slot = new FeatureButton(label, featureId, index,
                    state == AppFeatureState.ON ? RadioState.ON.getCode() : RadioState.OFF.getCode());
            Object shown = buttons.get(new Integer(index));
            if (slot instanceof FeatureButton && shown instanceof FeatureButton
                && ((FeatureButton) shown).getFeatureType() == featureId)
            {
                // a key that changes state stays the same key: its lamp and label follow it
                ((FeatureButton) shown).setLabel(label);
                ((FeatureButton) shown).setState(slot.getState());
                slot = (FeatureButton) shown;
            }
            if (state instanceof AppFeatureState)
                slot.setFeatureState((AppFeatureState) state);
            putButton(index, slot);
            if (slot instanceof FeatureButton)
                try
                {
                    // published where the line info reads the feature keys
                    String key = DynamicFeatureProperty.keyFor(index);
                    if (SystemManager.getPropertyManager().propertyExists(key))
                        ((DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(key)).setFeature(slot);
                    else
                        SystemManager.getPropertyManager().addProperty(new DynamicFeatureProperty(index, slot), key, false);
                }
                catch (cip.props.PropertyException e)
                {
                    log(LogLevel.WARN, "key " + index + ": " + e);
                }
        }

        @Override
        public void showButton(int index, int button, String label, int flags, int icon, NamedState state, int mode,
            int extra, int featureId)
        {
            updateButton(index, button, label, flags, icon, state, mode, extra, featureId);
        }

        @Override
        public void updateHardKey(int index, int button, int featureId, AppFeatureState state)
        {
            FeatureButton key = new FeatureButton("", featureId, index, 0);
            key.setFeatureState(state);
            putButton(index, key);
        }

        @Override
        public void updateForward(int index, ForwardType type, String number)
        {
            try
            {
                ForwardProperty forward = (ForwardProperty) SystemManager.getPropertyManager()
                    .getProperty(ForwardProperty.keyFor(index));
                forward.setTarget(number);
            }
            catch (RuntimeException e)
            {
                log(LogLevel.WARN, "forward of line " + index + ": " + e);
            }
        }

        /**
         * The speed dial shown at the index when it comes again unchanged (each registration sends
         * the keys again), else a new one.
         */
        private SpeedDialItem speedDial(int index, String label, String number)
        {
            Object shown = buttons.get(new Integer(index));
            if (shown instanceof SpeedDialItem && ((SpeedDialItem) shown).getLabel().equals(label)
                && ((SpeedDialItem) shown).getFeatureId().equals(number))
                return (SpeedDialItem) shown;
            return new SpeedDialItem(label, index, number);
        }

        /** A line button the call control configured: kept, and shown on the call screens. */
        private void putButton(int index, DynamicObject slot)
        {
            slot.setListener(CallAgentService.this);
            if (buttons.put(new Integer(index), slot) == slot)
                return; // shown already
            for (Enumeration e = overviewSenders.elements(); e.hasMoreElements();)
                ((CallSender) e.nextElement()).setSlot(index - 1, slot);
        }
    }
}

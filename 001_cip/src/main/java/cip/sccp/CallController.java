package cip.sccp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentFeatures;
import cip.callagent.CallEvent;
import cip.callagent.CallOptions;
import cip.callagent.CallPrivacy;
import cip.callagent.CallSecurity;
import cip.callagent.CallState;
import cip.callagent.CallTarget;
import cip.callagent.CallType;
import cip.callagent.CallerInfo;
import cip.callagent.EchoMode;
import cip.callagent.GlobalCallId;
import cip.callagent.HomeCallHandle;
import cip.callagent.LineIdentity;
import cip.callagent.MediaKeyEvent;
import cip.callagent.MediaMode;
import cip.callagent.PrivacyMode;
import cip.callagent.PrivacySetting;
import cip.callagent.RingArbiter;
import cip.callagent.StreamState;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The calls of the SCCP call control. It places the calls the call agent asks for through the
 * registered connection, and turns what the call manager says about calls (state, parties,
 * prompts, notifications, softkeys, ringer, message lamp, security) into the call agent's reports.
 * A call is known by its line instance and call reference; the messages pack both into one id,
 * (line &lt;&lt; 16) | call.
 */
final class CallController implements CallAgentFeatures
{
    private static CallController instance;

    /** SCCP call state codes and the call agent's states (codes without an entry are ONHOOK) */
    private static final CallState[] STATES = { CallState.ONHOOK, CallState.OFFHOOK, CallState.ONHOOK, CallState.RINGOUT,
        CallState.RINGIN, CallState.CONNECTED, CallState.REMOTEINUSE, CallState.REMOTEINUSE, CallState.LOCALHOLD,
        CallState.RINGIN, CallState.TRANSFERRING, CallState.ONHOOK, CallState.PROCEEDING, CallState.REMOTEINUSE,
        CallState.ONHOOK, CallState.HOLDREVERTED, CallState.WHISPER, CallState.REMOTEHOLD };

    private final CcApi api;
    /** Line instance (Integer) of each known call, by call reference */
    private final Hashtable lines = new Hashtable();
    /** Last call state code of each call, by packed id */
    private final Hashtable states = new Hashtable();
    /** Stream data of the calls whose receive channel is open, by call reference */
    private final Hashtable streams = new Hashtable();
    /** The softkeys the call manager gave each known call, by call reference */
    private final Hashtable softkeys = new Hashtable();
    /** Parameters the call agent set (name.index), e.g. "line.0" the line of calls placed without one */
    private final Hashtable parameters = new Hashtable();
    /** Call modes the call agent set, and the mode of each line the call manager set */
    private int modes;
    private final Hashtable lineModes = new Hashtable();

    CallController(CcApi api)
    {
        this.api = api;
        instance = this;
    }

    static CallController instance()
    {
        return instance;
    }

    private static void log(String text)
    {
        if (DebugLog.isEnabled(LogLevel.INFO))
        {
            DebugLog.logger.info(CallController.class.getName(), "?", text);
        }
    }

    private static int lineOf(int id)
    {
        return id >>> 16;
    }

    private static int callOf(int id)
    {
        return id & 0xffff;
    }

    /** @return the handle the call agent knows the call by; the line is looked up for a bare call reference */
    private HomeCallHandle handle(int line, int call)
    {
        if (line == 0)
        {
            Integer known = (Integer) lines.get(new Integer(call));
            line = known == null ? 1 : known.intValue();
        }
        return new HomeCallHandle(line, call);
    }

    // ---- requests of the call agent ----

    /** Places a call to number on the line (the default line for LineIdentity.DEFAULT). */
    void placeCall(String number, CallTarget target, CallOptions options, LineIdentity line, LineIdentity context,
        boolean secure)
    {
        PrimaryConnection connection = api.primaryConnection;
        int index = line.getId() != 0 ? line.getId() : context.getId() != 0 ? context.getId() : 1;
        log("place " + (secure ? "secure " : "") + "call to " + number + " on line " + index + " (" + target + ", " + options + ")");
        if (connection == null)
        {
            api.statusSink.showStatus(api.notRegisteredText(), 5, 1);
            return;
        }
        connection.dial(index, number);
    }

    /** Places a call on the line the call agent set as parameter "line", else on the context's. */
    void placeCall(String number, CallTarget target, LineIdentity context, boolean secure)
    {
        Integer line = (Integer) parameters.get("line.0");
        placeCall(number, target, CallOptions.DEFAULT, line == null ? context : new LineIdentity(line.intValue()), context,
            secure);
    }

    void setParameter(String name, int index, int value)
    {
        parameters.put(name + "." + index, new Integer(value));
    }

    /** @return the number of calls that are not on hook */
    synchronized int getActiveCount()
    {
        return lines.size();
    }

    /**
     * The registration ended: its calls are gone, the channels the call manager opened for them close,
     * the tone it started stops and their lines stop ringing (no call manager is left to stop them).
     */
    void dropCalls()
    {
        Enumeration dropped;
        synchronized (this)
        {
            dropped = ((Hashtable) lines.clone()).elements();
            lines.clear();
            states.clear();
            streams.clear();
            softkeys.clear();
        }
        api.media.closeChannels();
        try
        {
            api.media.applyTone(ToneType.STOP, 0);
        }
        catch (MediaManagerException e)
        {
            log("tone: " + e.getMessage());
        }
        while (dropped.hasMoreElements())
        {
            applyFeature(((Integer) dropped.nextElement()).intValue());
        }
    }

    synchronized void setMode(int mode)
    {
        modes |= mode;
        log("call modes " + modes);
    }

    synchronized void clearMode(int mode)
    {
        modes &= ~mode;
        log("call modes " + modes);
    }

    // ---- call states (CallState messages) ----

    /** Keeps the last state code of the call. */
    synchronized void record(MediaMode state, int id)
    {
        states.put(new Integer(id), new Integer(state.getSequenceId()));
    }

    /** A call changed state: the call agent creates, updates or drops it. */
    void startStream(int id, MediaMode state, PrivacyMode privacy, EchoMode precedence)
    {
        int code = state.getSequenceId();
        CallState callState = code < STATES.length ? STATES[code] : CallState.ONHOOK;
        Integer call = new Integer(callOf(id));
        boolean ended = callState == CallState.ONHOOK;
        synchronized (this)
        {
            if (ended)
            {
                lines.remove(call);
                states.remove(new Integer(id));
                streams.remove(call);
                softkeys.remove(call);
            }
            else
            {
                lines.put(call, new Integer(lineOf(id)));
            }
        }
        PrivacySetting setting = privacy == PrivacyMode.FULL ? PrivacySetting.FULL_PRIVATE
            : privacy == PrivacyMode.LIMITED ? PrivacySetting.PRIVATE : PrivacySetting.NORMAL;
        log("call " + callOf(id) + " on line " + lineOf(id) + ": " + callState + " (precedence " + precedence + ")");
        api.statusSink.setCallState(handle(lineOf(id), callOf(id)), callState, setting,
            setting == PrivacySetting.NORMAL ? CallPrivacy.DEFAULT : CallPrivacy.PRIVATE);
        if (ended && getActiveCount() == 0 && api.primaryConnection != null)
        {
            api.primaryConnection.onCallsEnded();
        }
    }

    /** The parties of a call (call info). */
    void setCallInfo(int line, int call, int callType, String callingName, String callingNumber, String calledNumber)
    {
        synchronized (this)
        {
            lines.put(new Integer(call), new Integer(line));
        }
        CallType type = callType == 1 ? CallType.INCOMING : callType == 3 ? CallType.FORWARD : CallType.OUTGOING;
        CallerInfo none = new CallerInfo("", "");
        api.statusSink.updateCallInfo(handle(line, call), type, new CallerInfo(callingName, callingNumber),
            new CallerInfo("", calledNumber), none, none, none, GlobalCallId.NONE, CallSecurity.NONE);
    }

    /** The number the call manager dialed for the call. */
    void sendStringNotify(int id, String number, String name)
    {
        api.statusSink.updatePlacedCallInfo(handle(lineOf(id), callOf(id)), number, name);
    }

    // ---- texts ----

    /** A prompt for the call (or for the phone when the call is 0). */
    void sendEvent(int id, String text)
    {
        if (callOf(id) == 0)
        {
            api.statusSink.showPrompt(text, 0, 1);
        }
        else
        {
            api.statusSink.setCallStatus(handle(lineOf(id), callOf(id)), text);
        }
    }

    /** A notification at priority level (1 highest .. 5). */
    void sendParam(String text, int level)
    {
        api.statusSink.showNotification(text, 0, level);
    }

    /** A notification shown for timeout seconds. */
    void sendParam(String text, int timeout, int level)
    {
        api.statusSink.showNotification(text, timeout, level);
    }

    /** Clears the notification of the priority level. */
    void setVolume(int level)
    {
        api.statusSink.clearNotification((short) level);
    }

    // ---- lamps, ringer, softkeys ----

    /** The message waiting lamp of the line (value) goes on (1) or off (0). */
    void setFeatureFlag(int value, int on)
    {
        api.ecc.changeMwiLamp(value, on);
    }

    private static RingArbiter ringer()
    {
        InterfaceProvider p = SystemManager.getModuleForClass(RingArbiter.class);
        return p == null ? null : (RingArbiter) p.getInterface(RingArbiter.class);
    }

    /** Stops the ringer of the line. */
    void applyFeature(int line)
    {
        RingArbiter ringer = ringer();
        if (ringer != null)
        {
            ringer.stopRing(line);
        }
    }

    /** Rings the line in a ring mode (1 off, 2 inside, 3 outside, 4 feature, 5 flash only, 6 precedence), once (2) or normally (1). */
    void applyFeature(int line, int mode, int duration)
    {
        RingArbiter ringer = ringer();
        if (ringer != null)
        {
            if (mode == 1)
            {
                ringer.stopRing(line);
            }
            else
            {
                ringer.startRing(line, mode, duration);
            }
        }
    }

    /** The softkeys of the call (index the line, id the call reference). */
    void setApplications(LineIdentity call, AppDescriptor[] softkeys)
    {
        synchronized (this)
        {
            // the on-hook set (call reference 0) is kept as well: its keys go back with call reference 0
            if (call.getId() == 0 || lines.containsKey(new Integer(call.getId())))
            {
                this.softkeys.put(new Integer(call.getId()), softkeys);
            }
        }
        api.statusSink.setSoftKeys(handle(call.getIndex(), call.getId()), softkeys);
    }

    /** @return the call whose softkeys hold the softkey, null if none does */
    synchronized HomeCallHandle getCallOf(AppEvent softkey)
    {
        for (Enumeration e = softkeys.keys(); e.hasMoreElements();)
        {
            Integer call = (Integer) e.nextElement();
            AppDescriptor[] keys = (AppDescriptor[]) softkeys.get(call);
            for (int i = 0; i < keys.length; i++)
            {
                if (keys[i] == softkey)
                {
                    return handle(0, call.intValue());
                }
            }
        }
        return null;
    }

    /** The call manager selected (or deselected) a call (index the call reference, id the line). */
    void setIndexedState(LineIdentity call, boolean selected)
    {
        api.statusSink.setCallSelected(handle(call.getId(), call.getIndex()), selected);
    }

    /** The call manager set the mode of a line. */
    synchronized void applyMode(int line, int mode)
    {
        lineModes.put(new Integer(line), new Integer(mode));
        log("line " + line + " mode " + mode);
    }

    synchronized void applyDefault(int line)
    {
        lineModes.remove(new Integer(line));
        log("line " + line + " mode default");
    }

    // ---- media and security ----

    /** The receive channel of the call is open. */
    synchronized void setStream(LineIdentity call, byte[] data)
    {
        streams.put(new Integer(call.getId()), data);
    }

    /** A stream of the call changed: a closed one leaves the call without secure media. */
    void applyMode(int call, StreamState state)
    {
        if (state == StreamState.CLOSED)
        {
            synchronized (this)
            {
                streams.remove(new Integer(call));
            }
            api.statusSink.updateCallSecurity(handle(0, call), CallSecurity.NONE);
        }
    }

    void setCallEvent(LineIdentity call, CallEvent event)
    {
        if (event == CallEvent.ENCRYPTED)
        {
            api.statusSink.updateCallSecurity(handle(0, call.getId()), CallSecurity.ENCRYPTED);
        }
    }

    /** The encrypted transmit stream of a call opened or closed. */
    void onKeyEvent(StreamHandle call, MediaKeyEvent event)
    {
        api.statusSink.updateCallSecurity(handle(0, call.getId()),
            event == MediaKeyEvent.INGRESS_OPENED ? CallSecurity.ENCRYPTED : CallSecurity.NONE);
    }

    // ---- options of the call manager ----

    /** @return the call agent's root, which keeps the options; null before the call agent loaded */
    private static CallAgent root()
    {
        return CallAgent.getInstance();
    }

    public void setLegacyMode(boolean enabled)
    {
        if (root() != null)
        {
            root().setLegacyMode(enabled);
        }
    }

    public void setExtendedMode(boolean enabled)
    {
        if (root() != null)
        {
            root().setExtendedMode(enabled);
        }
    }

    public void setSpeedDialSupport(boolean enabled)
    {
        if (root() != null)
        {
            root().setSpeedDialSupport(enabled);
        }
    }

    public void setSecureSignalling(boolean enabled)
    {
        if (root() != null)
        {
            root().setSecureSignalling(enabled);
        }
    }
}

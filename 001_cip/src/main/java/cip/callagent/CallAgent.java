package cip.callagent;

import cip.app.AppEvent;
import cip.app.FeatureObserver;
import cip.app.KeyEvent;
import cip.io.XmlOutput;
import cip.system.ComponentStatus;
import cip.system.ListenerManager;
import cip.system.SystemListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The agent of one call: it keeps the call's state, parties, digits and features as the call
 * control reports them, tells the call's listeners, and passes the user's requests on the call to
 * the call control. One more agent, the root that getInstance returns (and that is registered for
 * CallAgent), stands for the phone: its requests go to the selected call, its listeners hear every
 * call, and it answers questions about all calls and lines.
 */
public class CallAgent extends AgentHandle implements SystemListener, KeyPadListener, RingerAgent, CallAgentFeatures
{
    final CallAgentService service;
    LineItem line;
    /** The call control's identity of the call: a CallHandle for SIP, a LineIdentity otherwise. */
    final LineIdentity handle;
    final CallInfo info;
    final CallAgentView view;
    final CallAgentItem item;
    private final Vector listeners = new Vector();

    CallState state = CallState.INACTIVE;
    String statusText = "";
    final StringBuffer digits = new StringBuffer(24);
    AppEvent[] features = new AppEvent[0];
    volatile boolean dialing = false;
    boolean selected = false;

    // Root only: what the listeners and push handlers of the agent use.
    ComponentStatus resetStatus;
    EccApi blfLines;
    FeatureObserver itemManager;
    ListenerManager listenerRegistry;
    final Hashtable lineInfos = new Hashtable();
    private boolean legacyMode, extendedMode, speedDialSupport, secureSignalling;
    /** The application endpoint added last; it hears how the dials it asks for go. */
    private CallAgentProxy dialClient;

    /** The root agent of the service. */
    CallAgent(CallAgentService service)
    {
        this.service = service;
        this.line = null;
        this.handle = CallHandle.NONE;
        this.info = null;
        this.view = null;
        this.item = null;
        this.listenerRegistry = new ListenerManager(DynamicFeatureListener.class);
    }

    /** The agent of the call the handle names, on the line. */
    CallAgent(CallAgentService service, LineItem line, LineIdentity handle)
    {
        this.service = service;
        this.line = line;
        this.handle = handle;
        this.info = new CallInfo(handle.getId(), line == null ? 0 : line.index);
        this.view = new CallAgentView("Call-" + handle.getId());
        this.item = new CallAgentItem("Call-" + handle.getId());
        this.item.agent = this;
    }

    /** The root agent, or null before the call agent module has loaded. */
    public static CallAgent getInstance()
    {
        CallAgentService service = CallAgentService.instance;
        return service == null ? null : service.root;
    }

    final boolean isRoot()
    {
        return info == null;
    }

    /** The call a request on the root goes to: the selected call, else the newest; null if none. */
    private CallAgent target()
    {
        return isRoot() ? service.getSelectedCall() : this;
    }

    public CallInfo getCallInfo()
    {
        return info;
    }

    public CallState getCallState()
    {
        return state;
    }

    /** The call's id; 0 for the root. */
    public int getAgentId()
    {
        return handle.getId();
    }

    // ---- listeners ----------------------------------------------------------------------------

    /** Listen to the call (to every call on the root). */
    public void addListener(CallListenerProxy listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.addElement(listener);
            // A new listener is told the call's present view at once, as LineItem does for calls.
            if (view != null)
                listener.onCallViewChanged(info, view);
            // and that the call is dialing, if it is, with the digits dialled so far
            if (dialing)
                listener.onDialStarted(info);
            if (dialing && digits.length() > 0)
                listener.onDigitsAdded(info, digits.toString());
            // and the features the call control gave it before the listener came
            if (features.length > 0)
                listener.onFeaturesChanged(info, features);
            // and the status the call control gave it (a line's page started again shows it)
            if (!statusText.equals(""))
                listener.onStatusChanged(info, statusText);
            // and that it is the selected call, if it was chosen before the listener came
            if (selected)
                listener.onSelectionChanged(info, true);
        }
    }

    public void removeListener(CallListenerProxy listener)
    {
        listeners.removeElement(listener);
    }

    /** The call's listeners, then the root's. */
    final CallListener[] getListeners()
    {
        Vector all = new Vector();
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
            all.addElement(e.nextElement());
        if (!isRoot())
            for (Enumeration e = service.root.listeners.elements(); e.hasMoreElements();)
                all.addElement(e.nextElement());
        CallListener[] result = new CallListener[all.size()];
        all.copyInto(result);
        return result;
    }

    // ---- requests of the user on the call ------------------------------------------------------

    /**
     * A feature invoked on the call: a CallAgentState request (CONNECT, END_CALL...) or a softkey
     * feature the call control gave the call.
     */
    public void invokeFeature(AppEvent feature, int reason)
    {
        CallAgent call = target();
        if (feature instanceof CallAgentState)
        {
            if (call != null)
                call.requestState((CallAgentState) feature, reason);
            else
                service.lineRequest(null, (CallAgentState) feature);
        }
        else
            service.invokeCallFeature(call, feature, reason);
    }

    /** Send a dial digit on the call. */
    public void sendDigit(char digit)
    {
        CallAgent call = target();
        if (call != null)
            service.sendDigit(call, digit);
    }

    @Override
    public void keyDown(KeyEvent key)
    {
        sendDigit(key.character);
    }

    @Override
    public void keyUp(KeyEvent key)
    {
        // The digit went out when the key went down.
    }

    /**
     * Ask for a state of the call: CONNECT answers or resumes it, DISCONNECT, END_CALL, ENDED
     * and ON_HOOK end it, ACTIVE selects it. On the root the request goes to the selected call.
     */
    public void requestState(CallAgentState request, int reason)
    {
        CallAgent call = target();
        if (call == null)
            service.lineRequest(null, request);
        else if (request == CallAgentState.ACTIVE)
            service.selectCall(call);
        else
            service.callRequest(call, request);
    }

    /** The same as requestState. */
    public void setState(CallAgentState request, int reason)
    {
        requestState(request, reason);
    }

    /**
     * A dial made for this agent progressed. On a dial's agent (DialParams) the requester is told;
     * on a call's agent the call's listeners hear the state.
     */
    public void notifyDialStatus(DialStatus status, DialCause cause, CallState callState, String text)
    {
        if (!isRoot())
            service.fireCallState(this, callState, text);
    }

    // ---- the phone as a whole (root) ---------------------------------------------------------------

    /** Number of calls the phone has, in any state. */
    public int getCallCount()
    {
        return service.getCallCount();
    }

    /** Number of calls that are connected or being set up on this phone. */
    public int getActiveCallCount()
    {
        return service.getActiveCallCount();
    }

    /** The calls' items, oldest first. */
    public CallAgentItem[] getCalls()
    {
        return service.getCallItems();
    }

    /** True when the line exists and has no call. */
    public boolean isLineAvailable(int line)
    {
        return service.isLineAvailable(line);
    }

    /** Make the line the active one: the next call is placed on it. */
    public void selectLine(int line, String label)
    {
        service.selectLine(line);
    }

    /** Dial the number for an application; title names it on the call screen. */
    public void dial(String title, String number, FeedbackMode mode)
    {
        service.placeCall(null, number, title, mode == FeedbackMode.AUDIBLE ? 1 : 0, null);
    }

    /** An application's endpoint for the results of the dials it asks for (and the overview). */
    public void addListener(CallAgentProxy client)
    {
        dialClient = client;
        service.addAgentListener(client);
    }

    public void removeListener(CallAgentProxy client)
    {
        if (dialClient == client)
            dialClient = null;
        service.removeAgentListener(client);
    }

    /**
     * Dial the number for an application; label names it on the call screen, externalApp is the
     * application's id (0 for none) and feedback the audible feedback mode.
     */
    public void dial(String number, String label, int externalApp, int feedback)
    {
        service.placeCall(null, number, externalApp != 0 ? label : "", feedback, dialClient);
    }

    /** Dial the number on the line (the selected line when the number is not a line). */
    public void dialLine(int line, String number)
    {
        service.placeCall(line > 0 ? service.getLine(line) : null, number, "", service.feedbackMode, dialClient);
    }

    /** Send digits on the active call (dial them when there is none) for an application. */
    public void sendDigits(String digits, int feedback, String token, String uri, cip.push.PushRequest request)
    {
        service.sendDigitsUri(digits, uri, feedback, token, request);
        request.addItemResult(uri, "Success", 0);
    }

    /**
     * A dial found the line busy: AUTOMATIC places it again on an idle line, if the phone has one.
     */
    public void handleBusy(String callId, String number, BusyAction action)
    {
        if (action == BusyAction.AUTOMATIC)
        {
            LineItem idle = service.getIdleLine();
            if (idle != null)
                service.placeCall(idle, number, "", service.feedbackMode, dialClient);
        }
    }

    public boolean isAudibleFeedbackDisabled()
    {
        return service.feedbackMode == 0;
    }

    public boolean isFeedbackDisabled()
    {
        return isAudibleFeedbackDisabled();
    }

    public RingerAgent getRingerAgent()
    {
        return this;
    }

    /** The item of the call that alerts, or null; asking refreshes the call's alert state. */
    @Override
    public AppEvent getFeature()
    {
        CallAgent call = service.getAlertingCall();
        if (call == null)
            return null;
        call.item.changed();
        return call.item;
    }

    /** Subscribe the line mirror to the overview events. */
    public void subscribe(CallAgentListenerProxy listener)
    {
        service.addAgentListener(listener);
    }

    public void unsubscribe(CallAgentListenerProxy listener)
    {
        service.removeAgentListener(listener);
    }

    /**
     * A push URI of the agent: the part after the first colon names the request, a CallAgentState
     * (CONNECT, END_CALL...) or a feature label (HOLD, TRANSFER...), invoked on the selected call.
     */
    static void processUri(CallAgent agent, String uri, cip.push.PushRequest responder)
    {
        String request = uri.substring(uri.indexOf(':') + 1).trim();
        AppEvent feature = CallAgentService.featureFor(request);
        if (feature != null)
            agent.invokeFeature(feature, 0);
    }

    /** Write the call's information (CallInfo<id>) as XML. */
    public void writeCallInfo(XmlOutput out, int callId)
    {
        CallAgent call = service.getCall(callId);
        out.startTag("CiscoIPPhoneCallInfo");
        if (call != null)
        {
            CallerInfo remote = call.info.getRemoteParty();
            writeTag(out, "CallId", String.valueOf(callId));
            writeTag(out, "Line", String.valueOf(call.info.getLine()));
            writeTag(out, "State", call.state.toString());
            writeTag(out, "Direction", call.info.direction.toString());
            writeTag(out, "Name", remote.name);
            writeTag(out, "Number", remote.number);
            writeTag(out, "Status", call.statusText);
            writeTag(out, "Duration", String.valueOf(call.view.getTimer().getDuration() / 1000));
        }
        out.endTag();
    }

    private static void writeTag(XmlOutput out, String tag, String value)
    {
        out.startTag(tag);
        out.write(cip.xml.XmlObject.escape(value));
        out.endTag();
    }

    /** The phone is being reset: every call is dropped without asking the call control. */
    public void resetAgent()
    {
        service.dropAllCalls();
    }

    // ---- CallAgentFeatures (registration options of the call control) -------------------------

    @Override
    public void setLegacyMode(boolean enabled)
    {
        legacyMode = enabled;
    }

    @Override
    public void setExtendedMode(boolean enabled)
    {
        extendedMode = enabled;
    }

    @Override
    public void setSpeedDialSupport(boolean enabled)
    {
        speedDialSupport = enabled;
    }

    @Override
    public void setSecureSignalling(boolean enabled)
    {
        secureSignalling = enabled;
    }

    @Override
    public String toString()
    {
        return isRoot() ? "CallAgent" : "CallAgent[" + handle + " " + state + "]";
    }
}

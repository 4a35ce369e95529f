/*
 * A list page for one telephone line. It keeps a display per call in callsByKey, the shown
 * callList, the key of a held-back highlight and the digits being dialed. onStart registers
 * LineEventListener for line events, LineTimerListener for the idle timer and LinePropertyListener
 * for the line and auto-select properties, each behind an endpoint from the application's queue
 * manager; onStop undoes this and stops every call. A selection made while the user is active
 * waits in highlightedKey until the 10 s idle timer fires or the line activates. Features invoked
 * on the page go to the selected call's agent, and END_CALL is refused when that call does not
 * offer it.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallAgentState;
import cip.callagent.CallAgentView;
import cip.callagent.CallInfo;
import cip.callagent.CallItem;
import cip.callagent.CallState;
import cip.callagent.CallStatus;
import cip.callagent.CallStatusListener;
import cip.callagent.DisplayText;
import cip.callagent.LineAgent;
import cip.callagent.LineListener;
import cip.callagent.LineListenerSink;
import cip.callagent.LineListenerProxy;
import cip.callagent.LineProperty;
import callui.CallItemDisplay;
import callui.CallUiLog;
import callui.CallUiModel;
import callui.FeatureHandler;
import callui.InputModeProperty;
import cip.comp.ComponentGroup;
import cip.comp.ComponentListener;
import cip.comp.ComponentView;
import cip.comp.ListForm;
import cip.ui.view.EditCommand;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Hashtable;

public class LineModel extends ListForm implements FeatureHandler {
    private final LineAgent lineAgent;

    /**
     * Key of a call whose highlight waits for the user to go idle, or empty for none.
     * CallEventAdapter sets it, and applyPendingSelection applies and clears it.
     */
    String highlightedKey = "";

    /**
     * Digits typed for the dialing call. All calls of the line share the buffer, and it is reset
     * when a dial starts.
     */
    StringBuffer dialBuffer = new StringBuffer(24);

    private InputModeProperty inputModeProperty;

    private IPropertyListener propertyListener;

    /** Hands the property changes to propertyListener on the page's own queue. */
    private IPropertyListener propertyProxy;

    /**
     * Endpoint wrapping LineEventListener; it is added to the line agent in onStart and removed in
     * onStop.
     */
    private SinkEndpoint lineCallback;

    /**
     * Endpoint that delivers the events of every Timer2 created here to LineTimerListener.
     */
    private QueueHandle lineTimerProxy;

    ComponentListener parentModel;

    /**
     * Idle timer for the held-back highlight, or null when none is pending; LineTimerListener sets
     * it to null when it fires or is cancelled.
     */
    Timer2 redialTimer;

    /**
     * Set from the auto call select property. When it is false, a firing timer refreshes the list
     * without applying the held-back highlight, and onDeactivate clears that highlight.
     */
    boolean autoCallSelect;

    /**
     * Latest call ids from onCallListChanged; while it is null, refreshCallList does nothing.
     */
    Integer[] callIds;

    Hashtable callsByKey;

    ObjectCollection callList;

    int lineId;

    /**
     * Holds -1 while no call is active.
     */
    int currentCallId;

    long callTimestamp = -1L;

    boolean isPrimary = true;

    boolean pendingListRefresh = false;

    /** True once the line was activated; call changes before that are ignored. */
    boolean started = false;

    /** True while the page is in front. */
    boolean visible = false;

    /** The line's label row on the call screen; while the page is in front it is the page's first row. */
    CallLineView labelRow;

    /**
     * The line's configured priority; CallEventAdapter compares it with 2, and each call display
     * takes it as its status code.
     */
    int lineType;

    /**
     * The title is the label when that is non-empty, otherwise the name, otherwise the line's
     * number. Listeners are attached in onStart, not here.
     */
    public LineModel(CallStatusListener agent, CallItem cfg,
            AppEvent parent, ComponentListener listener) {
        super(lineName(cfg.getNumber()), parent);

        autoCallSelect = true;
        currentCallId = -1;
        highlightedKey = "";
        propertyListener = new LinePropertyListener(this);

        parentModel = listener;

        lineId = cfg.getNumber();
        lineType = cfg.getPriority();
        callsByKey = new Hashtable();
        callList = new PropertyList();
        setTitle(titleOf(cfg));

        // The agent passed in must be a LineAgent, or the cast throws a ClassCastException.
        lineAgent = (LineAgent) agent;
    }

    /**
     * The page's title for the line: its label, else its name, else (a line configured with
     * neither) its number as its label row shows it.
     */
    static String titleOf(CallItem line) {
        if (line.getLabel() != null && !line.getLabel().equals("")) {
            return line.getLabel();
        }
        if (line.getName() != null && !line.getName().equals("")) {
            return line.getName();
        }
        DisplayText number = line.getDescriptor().primaryText;
        return number.value.equals("") ? number.fallback : number.value;
    }

    private boolean hasFeature(CallUiModel callView, CallAgentState feature) {
        AppEvent[] features = callView.getFeatures();
        boolean hasFeature = false;
        if (features != null) {
            // Features are compared by identity, and the loop stops at the first match.
            for (int i = 0; !hasFeature && i < features.length; i++) {
                if (feature == features[i]) {
                    hasFeature = true;
                }
            }
        }
        return hasFeature;
    }

    @Override
    public final void featureInvoked(AppEvent feature, int mode) {
        // Nothing happens while no call display is selected.
        CallUiModel callView = getCallViewById(selectedKey);

        if (callView != null) {
            boolean invalidEndCall = false;

            // ending a call is only valid if the selected call offers that feature
            if (feature.equals(CallAgentState.END_CALL)
                    && !hasFeature(callView, (CallAgentState) feature)) {
                invalidEndCall = true;

                if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
                    String msg = "feature="
                            + feature.toString()
                            + " line="
                            + lineId
                            + " highlited="
                            + selectedKey
                            + " invalidEndCall=" + invalidEndCall;
                    CallUiLog.loggerFactory.info(this
                            .toString(), "featureInvoked", msg);
                }
            }

            if (!invalidEndCall) {
                // The feature goes to the call agent first; only after that can its data switch
                // the dial input mode.
                callView.getCallAgent().invokeFeature(feature, 0);

                Object obj = feature.getData();
                if (obj != null) {
                    // Two edit tokens set the shared dial input mode property to 1 or 0 and commit
                    // it. The selected call's display then applies its navigation again.
                    if (obj.equals(EditCommand.TOKEN_31)) {
                        inputModeProperty.setMode(1);
                        inputModeProperty.commit();
                        getCallById(selectedKey).applyNavigation();
                    } else if (obj.equals(EditCommand.TOKEN_32)) {
                        inputModeProperty.setMode(0);
                        inputModeProperty.commit();
                        getCallById(selectedKey).applyNavigation();
                    }
                }
            }
        }
    }

    /**
     * Features invoked on the page go to featureInvoked.
     */
    @Override
    protected final void handleEvent(AppEvent event, int key) {
        featureInvoked(event, key);
    }

    @Override
    public final void onResult(int srcId, Object extras, Object source) {

        switch (srcId) {

            case 3145763:
                // The same id that DialInputModel.onModelEvent sends. As a user action it also
                // extends the idle timer.
                featureInvoked((CallAgentState) extras, 0);
                extendTimeout();
                break;
        }
    }

    /**
     * Rebuilds callList from callIds in their order and gives the view the new list only when
     * callListChanged finds a difference.
     */
    final void refreshCallList() {
        ObjectCollection list = new PropertyList();
        if (callIds != null) {
            for (int i = 0; i < callIds.length; i++) {
                list.add(callsByKey.get(callKey(callIds[i].intValue())));
            }

            // callList is replaced even when the view keeps its old list.
            callList = list;

            if (callListChanged(getList(), list)) {
                setList(list);

                if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
                    String msg = "<== Line Model: " + getName()
                            + " Call List Changed";
                    if (CallUiLog.isLoggable(msg)) {
                        CallUiLog.loggerFactory.info(getClass().getName(),
                                                  "?",
                                                  msg);
                    }
                }
            }
        }
    }

    /**
     * Lists differ when their sizes differ or any position holds a different component name,
     * compared without case. [Call-1, Call-2] against [Call-2, Call-1] is a change; the same names
     * in the same order are not.
     */
    private boolean callListChanged(ObjectCollection oldList,
            ObjectCollection newList) {
        boolean changed = true;

        if (oldList.size() != newList.size()) {
            return changed;
        }

        ObjectQueue oldItems = oldList.iterator();
        ObjectQueue newItems = newList.iterator();

        while (oldItems.hasNext()) {
            CallItemDisplay oldCall = (CallItemDisplay) oldItems.next();
            CallItemDisplay newCall = (CallItemDisplay) newItems.next();

            if (!oldCall.getComponentName().equalsIgnoreCase(newCall.getComponentName())) {
                return changed;
            }
        }

        return false;
    }

    @Override
    protected final void onStart() {
        // This endpoint must exist before scheduleTimeout can create a Timer2 on it.
        lineTimerProxy = (QueueHandle) getApplicationProxy().getQueueManager()
                .createEndpoint(new ManagerListener(new LineTimerListener(this)),
                            TimerListener.family);

        lineCallback = getApplicationProxy().getQueueManager().createEndpoint(
                new LineListenerSink(new LineEventListener(this)), LineListener.INTEREST);

        lineAgent.addListener((LineListenerProxy) lineCallback);

        // Line changes are reported on the call control's thread; the calls are drawn on this
        // page's thread.
        propertyProxy = (IPropertyListener) getApplicationProxy().getQueueManager().createEndpoint(
                new IPropertyListener$Dispatcher(propertyListener), IPropertyListener.propertyEventFamily);

        try {
            Property lineProperty = SystemManager.getPropertyManager()
                    .getProperty(LineProperty.keyFor(lineId));
            lineProperty.addListener(propertyProxy);
            // Called once directly, so the current flags are applied without waiting for a change.
            propertyListener.propertyChanged(lineProperty);
        } catch (PropertyException ex) {
            if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
                CallUiLog.loggerFactory.debug(this.getClass().getName(),
                                          "?",
                                          ex.getMessage());
            }
        }

        inputModeProperty = (InputModeProperty)
                            SystemManager.getPropertyManager().getProperty(
                                "device.system.modules.callui.dialinputmode");

        try {
            Property property = SystemManager.getPropertyManager()
                    .
                    getProperty(
                "device.settings.config.vendorconfig.autocallselect");
            property.addListener(this.propertyProxy);

            // A missing auto-select property is logged as an error, and autoCallSelect keeps its
            // constructor value of true.
            propertyListener.propertyChanged(property);
        } catch (PropertyException e) {
            if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) {
                CallUiLog.loggerFactory.error(this.getClass().getName(),
                                          "?",
                                          e.getMessage());
            }
        }

    }

    @Override
    protected final void onStop() {
        currentCallId = -1;
        callTimestamp = -1;
        // a highlight held back for one of the calls cleared here has nothing left to select
        highlightedKey = "";

        // Each call's listener endpoint is removed and its display stopped while callsByKey still
        // holds them, because removeCall looks the displays up there.
        clearCalls();
        callsByKey.clear();
        callList.clear();

        if (redialTimer != null) {
            redialTimer.cancel();
            // Set to null so that after a later onStart, scheduleTimeout creates a new timer on
            // the new endpoint.
            redialTimer = null;
        }
        getApplicationProxy().getQueueManager().releaseEndpoint(lineTimerProxy);

        getApplicationProxy().getQueueManager().releaseEndpoint(lineCallback);
        lineAgent.removeListener((LineListenerProxy) lineCallback);

        try {
            SystemManager.getPropertyManager().removeListener(propertyProxy,
                    LineProperty.keyFor(lineId));
        } catch (PropertyException ex) {
            if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
                CallUiLog.loggerFactory.debug(this.getClass().getName(),
                                          "?",
                                          ex.getMessage());
            }
        }

        try {
            SystemManager.getPropertyManager().removeListener(propertyProxy,
                    "device.settings.config."
                    +
                    "vendorconfig.autocallselect");
        } catch (PropertyException e) {
            if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) {
                CallUiLog.loggerFactory.error(this.getClass().getName(),
                                          "?",
                                          e.getMessage());
            }
        }
        // Released only after both property registrations that use it are removed.
        getApplicationProxy().getQueueManager().releaseEndpoint((SinkEndpoint) propertyProxy);
    }

    public final void onEvent(int srcId, Object msg, Object extras) {
    }

    public final void onSignal(int srcId, Object msg, Object extras) {
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Back in front: the selected call's status and features show again.
     */
    @Override
    protected final void setupView() {
        CallUiModel view = (selectedKey != null) ? getCallViewById(selectedKey) : null;
        if (view != null) {
            setStatus(createStatus(view.getStatusText()));
            setDynamicFeatures(view.getFeatures());
        }
    }

    @Override
    protected final void onDestroy() {
        callsByKey.clear();
    }

    @Override
    protected final void onShow() {
        super.onShow();
        visible = true;
        // the selected call's status and soft keys, which changed unseen while the page was not in front
        setupView();
        // the digits typed go to the dialling call of the page in front, not to one behind it;
        // a page whose call does not dial leaves them to no other line's call
        if (getState().isDialing()) {
            OverViewContainer.registerKeyPadListener(getCallViewById(selectedKey).getCallAgent());
        } else {
            OverViewContainer.unregisterKeyPadListener(null);
        }
        // the page cleared the line window: its line's label row is drawn above its calls, and the
        // other lines' rows are not drawn over them
        if (labelRow != null) {
            labelRow.setPageInFront(true);
        }
    }

    @Override
    protected final void onHide() {
        visible = false;
        if (labelRow != null) {
            labelRow.setPageInFront(false);
        }
        super.onHide();
    }

    /** The key of the selected call's display; null before a call is selected. */
    final String getSelectedKey() {
        return selectedKey;
    }

    @Override
    protected final void notifyHighliteThisToView(String key) {
        super.notifyHighliteThisToView(key);
    }

    @Override
    protected final void notifyParentModel(int what, Object source, Object data) {
        super.notifyParentModel(what, source, data);
    }

    /** Dialing started: the page's view takes the keypad. */
    final void startKeyEvents() {
        ComponentView view = getController() != null ? getController().getView() : null;
        if (view != null) {
            view.receiveKeypadEvents(true);
        }
    }

    /** The line page opens no children, so no child is ever cancelled. */
    @Override
    public final void onCancel(int eventNumber, Object data, Object source) {
    }

    @Override
    public final void onActivate() {
        // The held-back highlight is applied and the list rebuilt before the base activation.
        // started turns true only afterwards, so until then updateItemState ignores its calls.
        applyPendingSelection(true);

        super.onActivate();
        started = true;
        setLineActive(true);
    }

    /** Marks the line's property active or not; a factory reset removes it before the call screen unloads. */
    private void setLineActive(boolean active) {
        try {
            ((LineProperty) SystemManager.getPropertyManager().getProperty(
                    LineProperty.keyFor(this.lineId))).getActiveState().setActive(active);
        } catch (PropertyException ex) {
            if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
                CallUiLog.loggerFactory.debug(this.getClass().getName(), "?", ex.getMessage());
            }
        }
    }

    @Override
    public final void onDeactivate() {
        if (redialTimer != null) {
            // The timer is cancelled, but with autoCallSelect on the held-back key survives, so
            // the next onActivate applies it.
            redialTimer.cancel();
        }

        if (!autoCallSelect) {
            highlightedKey = "";
        }
        setLineActive(false);
        // The page shows an empty list while inactive; onActivate rebuilds it from callIds.
        setList(new PropertyList());
        super.onDeactivate();
    }

    // waits until 10 s after the last key input, at least 100 ms
    final void scheduleTimeout() {
        // For example, activity 3 s ago gives 7000 ms, and activity 12 s ago gives -2000, which
        // becomes 100 ms. An existing timer is restarted instead of being replaced.
        long interval = (10000L) - (System.currentTimeMillis() -
                         SystemManager.getApplicationManager().getLastUserActivityTime());
        interval = (interval > 0L) ? interval : 100L;
        if (redialTimer != null) {
            redialTimer.restart(interval, 1);
        } else {
            redialTimer = new Timer2(lineTimerProxy, interval, 1,
                                            "LineModel");
        }
    }

    protected final void extendTimeout() {
        if (redialTimer != null) {
            // Runs only while a timer is pending; a held-back key then schedules it again through
            // deferUserInteraction.
            redialTimer.reschedule(10000L);
        }
        deferUserInteraction();
    }

    /** While the user is active, a held back highlight waits for the idle timer again. */
    private void deferUserInteraction() {
        if (!highlightedKey.equals("")) {
            scheduleTimeout();
        }
    }

    @Override
    protected final void onSelectionChanged(int index) {
        super.onSelectionChanged(index);
        // The base class updates selectedKey first; a null key means no selection, so there is
        // nothing to show.
        String key = selectedKey;
        if (key == null) {
            return;
        }

        CallUiModel view = getCallViewById(key);

        setStatus(createStatus(view.getStatusText()));
        setDynamicFeatures(view.getFeatures());
        notifyHighlight(key);
    }

    @Override
    protected final void updateItemState(String key) {
        // Item updates before the first activation are ignored, and the onCallDisplayed hook runs
        // only after the base update.
        if (!(started)) {
            return;
        }

        super.updateItemState(key);
        onCallDisplayed(key);
    }

    public final int getCallNumber() {
        return currentCallId;
    }

    public final long getCallTimestamp() {
        return callTimestamp;
    }

    public static final String lineName(int cfg) {
        return "Line-" + cfg;
    }

    protected static final String callKey(int callId) {
        return "Call-" + callId;
    }

    public final CallStatus getCallState() {
        // A null or empty selection gives IDLE; otherwise the selected display's state code is
        // mapped.
        return (selectedKey != null && !selectedKey.equals(""))
               ? CallStatus.of
               (getCallViewById(selectedKey).getState()):
               CallStatus.IDLE;
    }

    /** The rows of the calls on display. */
    final ComponentGroup getRows() {
        return component;
    }

    /**
     * The call state of the selected call; IDLE when nothing is selected.
     */
    final CallState getState() {
        CallUiModel view = (selectedKey != null) ? getCallViewById(selectedKey) : null;
        return (view != null) ? CallState.fromCode(view.getState()) : CallState.IDLE;
    }

    private void clearCalls() {
        Object[] keys = callsByKey.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            // Each call's listener is removed and its display stopped; the caller clears the map.
            removeCall((String) keys[i]);
        }
    }

    final void removeCall(String key) {
        CallUiModel call = getCallViewById(key);

        if (call != null) {
            // The listener is removed from the agent before its endpoint is released.
            call.getCallAgent().removeListener(call.getCallAgentInfo());
            getApplicationProxy().getQueueManager().releaseEndpoint(call.getCallAgentInfo());
            getCallById(key).stop();
        }
    }

    @Override
    protected void onValueChanged(Object text,
                                                  int offset) {
        // Copies the call's edited text back into dialBuffer, so the digit handlers in
        // CallEventAdapter append to the edited value.
        String entry = getCallViewById(this.selectedKey).getText();
        dialBuffer.setLength(0);
        dialBuffer.append(entry);
    }

    @Override
    protected void addCharacter(char digit) {
        String entry = getCallViewById(this.selectedKey).getText();
        dialBuffer.setLength(0);
        dialBuffer.append(entry);
        // The buffer is copied from the shown text first, then the digit is sent to the selected
        // call's agent.
        getCallViewById(this.selectedKey).getCallAgent().sendDigit(digit);
    }

    void applyPendingSelection(boolean selectPending) {
        // With selectPending false only the list is refreshed, and any held-back key stays for a
        // later call.
        if (selectPending && !highlightedKey.equals("")) {
            notifyHighliteThisToView(highlightedKey);
            highlightedKey = "";
        }

        refreshCallList();
    }//..applyPendingSelection

    public boolean isDialInputMode() {
        return inputModeProperty.isDialMode();
    }//..isDialInputMode

    protected final CallItemDisplay getCall(CallInfo
            call) {
        return (CallItemDisplay) callsByKey.
                get(callKey(call.id));
    }//..getCall

    protected final CallItemDisplay getCallById(String
            key) {
        return (CallItemDisplay) callsByKey.get(key);
    }//..getCallById

    protected final CallUiModel getCallViewFor(CallInfo call) {
        CallItemDisplay comp = getCall(call);
        // Returns null when the call has no display.
        return (comp != null) ? (CallUiModel) comp.getView() : null;
    }//..getCallViewFor

    protected final CallUiModel getCallViewById(String key) {
        CallItemDisplay comp = getCallById(key);
        return (comp != null) ? (CallUiModel) comp.getView() : null;
    }//..getCallViewById

    /**
     * Empty hooks for subclasses, like onCallUpdated, notifyHighlight and onCallDisplayed below.
     */
    protected void onLineConfigured(CallItem line) {
    }

    protected void onCallUpdated(CallInfo call,
                                              CallAgentView state) {
    }

    protected void notifyHighlight(String key){}

    protected void onCallDisplayed(String key){}

    protected final boolean isHighlighted(CallInfo call) {
        // For example, call 5 is highlighted when "Call-5" is the selected key.
        return this.selectedKey.equals(callKey(call.id));
    }

    public int getLineId() {
        return lineId;
    }

    public String getDialedDigits() {
        return dialBuffer.toString();
    }
}//..LineModel
